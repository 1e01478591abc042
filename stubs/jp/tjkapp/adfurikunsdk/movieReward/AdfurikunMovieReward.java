/*
 * Stand-in for Adfurikun's movie-reward mediation (AdfurikunMovieReward; no registry here serves
 * it). Only the members the tree calls. Like a mediation it loads its adapter by name (the one
 * the tree bundles, MovieReward_6003), sets it up with the app id as its media app id, and passes
 * the activity's pause, resume, reload and destroy on to it. Contacts no network.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.app.Activity;
import android.os.Bundle;

public class AdfurikunMovieReward {

	public interface Inf_ActionListener {
		void onStartPlaying(MovieRewardData data);

		void onFinishedPlaying(MovieRewardData data);

		void onFailedPlaying(MovieRewardData data);
	}

	private final Activity mActivity;
	private Inf_MovieReward_Adnetwork mAdnetwork;

	public AdfurikunMovieReward(String appId, Activity activity) {
		mActivity = activity;
		try {
			mAdnetwork = (Inf_MovieReward_Adnetwork) Class.forName(
					AdfurikunMovieReward.class.getPackage().getName() + ".MovieReward_6003")
					.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return;
		}
		if (!mAdnetwork.isEnable()) {
			mAdnetwork = null;
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("media_app_id", appId);
		mAdnetwork.init(activity, bundle, new LogUtil(), new MovieRewardAdInfoService());
	}

	public void onPause() {
		if (mAdnetwork != null) mAdnetwork.onPause();
	}

	public void onResume() {
		if (mAdnetwork != null) mAdnetwork.onResume(mActivity);
	}

	public void reload() {
		if (mAdnetwork != null) mAdnetwork.preload();
	}

	public void onDestroy() {
		if (mAdnetwork != null) mAdnetwork.dispose();
		mAdnetwork = null;
	}
}
