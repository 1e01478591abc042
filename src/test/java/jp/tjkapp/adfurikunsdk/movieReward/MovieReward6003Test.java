package jp.tjkapp.adfurikunsdk.movieReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.amoad.amoadsdk.AMoAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Plays the mediation's part: loads the adapter and calls it through its interface.
@RunWith(RobolectricTestRunner.class)
public class MovieReward6003Test {
	/**
	 * Each test gets a fresh instance of this class, so the list starts empty. preparedAdapter
	 * depends on that when it expects no entries.
	 */
	private final List<String> calls = new ArrayList<>();
	private final MovieRewardAdInfoService mediator = new MovieRewardAdInfoService() {
		@Override public void callRecImpression() { calls.add("impression"); }
		@Override public void callRecClick() { calls.add("click"); }
	};
	private final AdfurikunMovieReward.Inf_ActionListener listener = new AdfurikunMovieReward.Inf_ActionListener() {
		@Override public void onStartPlaying(MovieRewardData data) { calls.add("start " + data.adnetworkKey); }
		@Override public void onFinishedPlaying(MovieRewardData data) { calls.add("finished " + data.adnetworkKey); }
		@Override public void onFailedPlaying(MovieRewardData data) { calls.add("failed " + data.adnetworkKey); }
	};

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Inf_MovieReward_Adnetwork preparedAdapter(Activity activity) throws Exception {
		// The name is built from this test's package plus "MovieReward_6003", so the adapter must
		// live in the same package and have a no-argument constructor.
		Inf_MovieReward_Adnetwork adapter = (Inf_MovieReward_Adnetwork) Class.forName(
				getClass().getPackage().getName() + ".MovieReward_6003").getDeclaredConstructor().newInstance();
		assertTrue(adapter.isEnable());
		Bundle bundle = new Bundle();
		bundle.putString("media_app_id", "media");
		bundle.putString("induction_id", "induction");
		bundle.putString("secret_key", "secret");
		adapter.init(activity, bundle, new LogUtil(), mediator);
		// Not ready before the SDK has answered: start plays nothing.
		adapter.start(listener);
		assertEquals(0, calls.size());
		idle();
		// The first ask only loads a trigger; the ask after its answer finds the video ready.
		assertFalse(adapter.isPrepared());
		idle();
		assertTrue(adapter.isPrepared());
		return adapter;
	}

	@Test
	public void adapterSetUpPreparesTheVideo() throws Exception {
		Inf_MovieReward_Adnetwork adapter = preparedAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals("6003", adapter.getMovieRewardData().adnetworkKey);
	}

	@Test
	public void videoPlayedToTheEndIsRewarded() throws Exception {
		Inf_MovieReward_Adnetwork adapter = preparedAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		adapter.start(listener);
		// Start and impression are recorded during start itself, before any looper idle.
		assertEquals(Arrays.asList("start 6003", "impression"), calls);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AMoAdSdk.PLAY_MILLIS));
		assertEquals(Arrays.asList("start 6003", "impression", "click", "finished 6003"), calls);
	}

	@Test
	public void failedOrUnfinishedPlaysAreReportedFailed() throws Exception {
		// The play cannot start: its activity is going away.
		Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
		Inf_MovieReward_Adnetwork adapter = preparedAdapter(closing);
		closing.finish();
		adapter.start(listener);
		idle();
		assertEquals(Arrays.asList("start 6003", "impression", "failed 6003"), calls);

		// The play is left before its end: the reward judge gives nothing.
		calls.clear();
		Activity left = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = preparedAdapter(left);
		adapter.start(listener);
		left.finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AMoAdSdk.PLAY_MILLIS));
		assertEquals(Arrays.asList("start 6003", "impression", "failed 6003"), calls);
	}
}
