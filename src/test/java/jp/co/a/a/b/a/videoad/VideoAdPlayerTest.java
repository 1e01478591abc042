/*
 * Tests the video ad player and its landing page under Robolectric, with a local HttpServer set as
 * the HTTP proxy so that ad, tracking, image and landing-page hosts all reach one handler, which
 * records each host, path and query in hits. register puts a full ad in the AdCache registry with
 * ShadowMediaPlayer media info and the shared listener. launch starts that ad from a parent
 * activity and builds the VideoPlayerActivity from the intent the parent started. Listener calls
 * land in events, and play, idle and await advance the main looper so that player timers, tracking
 * requests and cache work can run. setUp clears the registries, listeners and static flags so
 * nothing from an earlier test remains.
 */
package jp.co.a.a.b.a.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.a.a.b.a.a.video.AdManager;
import jp.co.a.a.b.a.a.video.VideoCache;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.adkit.sdk.ads.media.player.model.TrackingEvent;

/** The caller's part: ads in the registry, listeners registered, ads launched. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdPlayerTest {
	private HttpServer server;
	/**
	 * Synchronized because the server's handler thread appends to it while the test thread reads
	 * it.
	 */
	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Synchronized because callbacks may append from threads other than the test thread.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final Context app = RuntimeEnvironment.getApplication();

	private final VideoAdListener listener = new VideoAdListener() {
		public void onClick(VideoAd ad) { events.add("click " + ad.adId); }
		public void onClose(VideoAd ad) { events.add("close " + ad.adId); }
		public void onConversion(VideoAd ad) { events.add("conversion " + ad.adId); }
		public void onFailStart(VideoAd ad) { events.add("failstart " + ad.adId); }
		public void onStart(VideoAd ad) { events.add("start " + ad.adId); }
		public void onStop(VideoAd ad) { events.add("stop " + ad.adId); }
	};

	private AdEventListener pageListener(final String adId) {
		AdEventListener l = new AdEventListener() {
			public void onLaunchExternalBrowser() { events.add("lp browser"); }
			public void onClose() { events.add("lp close"); }
			public void onFail() { events.add("lp fail"); }
		};
		// The landing-page listener is registered per ad id, and its events carry no id.
		VideoAdLauncher.setEventListener(adId, l);
		return l;
	}

	@Before
	public void setUp() throws Exception {
		// Plain-http stand-in for the ad, tracking and landing-page hosts, reached as a proxy.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			// Requests arrive through the proxy with absolute URLs, so the URI carries the host
			// and entries read like "track.example/start".
			hits.add(uri.getHost() + path + (uri.getQuery() == null ? "" : "?" + uri.getQuery()));
			byte[] body;
			if (path.endsWith(".png")) {
				// Real image bytes are served for .png paths so the cached assets can decode into
				// drawables.
				try (InputStream in = getClass().getResourceAsStream("/jp/co/a/a/b/a/a/image/close.png")) {
					body = in.readAllBytes();
				}
			} else {
				body = (path.endsWith(".mp4") ? "MOVIE" : "<html>LP " + path + "</html>").getBytes();
			}
			// Any path containing "missing" gets a 404, which the landing-page failure test relies
			// on.
			ex.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The registries and flags below are static, so they are cleared before every test.
		AdCache.getAds().clear();
		AdManager.getVideoListeners().clear();
		AdManager.clearEventListeners();
		WebAdView.clearInstance();
		VideoPlayerActivity.active = false;
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static VideoAd videoAd(String id, String type) {
		VideoAd v = new VideoAd();
		v.adId = id;
		v.adType = type;
		v.landingUrl = "http://lp.example/" + id;
		v.width = 16;
		v.height = 9;
		return v;
	}

	/** A full ad whose video lasts duration ms (none: no such video) and prepares after delay. */
	private AdCache register(String id, int duration, int delay) {
		AdCache c = AdCache.create(videoAd(id, "full"));
		c.adUrl = "http://cdn.example/" + id + ".mp4";
		// With a duration of 0 no media info is added, and the tests expect such a source to end
		// in failstart.
		if (duration > 0) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.adUrl), new ShadowMediaPlayer.MediaInfo(duration, delay));
		}
		VideoAdLauncher.setVideoListener(id, listener);
		return c;
	}

	private ActivityController<VideoPlayerActivity> launch(String id) {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		VideoAdLauncher.launch(id, parent);
		ActivityController<VideoPlayerActivity> player = Robolectric
				.buildActivity(VideoPlayerActivity.class, shadowOf(parent).getNextStartedActivity()).setup();
		idle();
		return player;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays on in 0.9 s steps, each followed by a tick of the 300 ms position timer. */
	private static void play(int ms) throws InterruptedException {
		// Steps are 900 ms each: 4500 gives five steps, 1800 gives two and 900 gives one.
		for (int t = 0; t < ms; t += 900) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
			// Waits up to 50 × 20 ms for work from other threads to reach the looper, stopping as
			// soon as it is no longer idle.
			for (int i = 0; i < 50 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(20);
			}
			idle();
		}
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 750 times 20 ms apart, about 15 s, running the looper each time before the
		// final assert.
		for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static Button closeButton(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			// The close button is found as the first Button with empty text.
			if (v instanceof Button && ((Button) v).getText().length() == 0) {
				return (Button) v;
			}
		}
		return null;
	}

	@Test
	public void v1FullAdPlaysTracksAndClosesToTheLandingPage() throws Exception {
		AdCache ad = register("v1", 4000, 0);
		// Seven tracking events with offset 0, each on its own path so hits shows which ones
		// fired.
		for (String e : new String[] { "impression", "fullscreen", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" }) {
			ad.videoAd.trackingUrl.add(new TrackingEvent(e, 0, "http://track.example/" + e));
		}
		// A progress event at 1500 ms whose ${duration} macro is expected to become "00:00:01",
		// 1500 ms in whole seconds.
		ad.videoAd.trackingUrl.add(new TrackingEvent("progress", 1500, "http://track.example/progress?at=${duration}"));
		VideoPlayerActivity player = launch("v1").get();
		assertEquals(Arrays.asList("start v1"), events);
		// Playing 4500 ms runs past the 4000 ms video, so the player is expected to finish.
		play(4500);
		assertTrue(player.isFinishing());
		assertEquals(VideoAdActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList("start v1", "stop v1"), events);
		// Nine hits are awaited: the seven events, the progress call and the landing page.
		await(() -> hits.size() >= 9);
		for (String e : new String[] { "impression", "fullscreen", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" }) {
			assertTrue(e, hits.contains("track.example/" + e));
		}
		assertTrue(hits.contains("track.example/progress?at=00:00:01"));
		assertTrue(hits.contains("lp.example/v1"));
	}

	@Test
	public void v2BannerAdLaunchesItsFullAd() throws Exception {
		AdCache full = register("v2", 4000, 0);
		AdCache banner = AdCache.create(videoAd("b2", "banner"));
		// Launching the banner id is expected to play the full ad it points at, which the
		// assertSame checks.
		banner.bannerAd = full;
		assertSame(full, launch("b2").get().ad);
		assertEquals(Arrays.asList("start v2"), events);
	}

	@Test
	public void v3LandingPageLoadsOpensBrowserLinksAndCloses() throws Exception {
		AdCache ad = register("v3", 4000, 0);
		pageListener("v3");
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		// The launcher from the video package starts the landing page directly, without the
		// player.
		jp.co.a.a.b.a.a.video.VideoAdLauncher.launchVideoAd(ad.videoAd, parent);
		VideoAdActivity page = Robolectric.buildActivity(VideoAdActivity.class, shadowOf(parent).getNextStartedActivity()).setup().get();
		await(() -> shadowOf(page.webView).getLastLoadData() != null);
		assertEquals("<html>LP /v3</html>", shadowOf(page.webView).getLastLoadData().data);
		WebViewClient client = shadowOf(page.webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "browser://shop.example/item"));
		Intent browser = shadowOf(parent).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/item", browser.getDataString());
		// A plain http link is not taken over, so it stays in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://lp.example/next"));
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "close://"));
		idle();
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("lp close"), events);
	}

	@Test
	public void landingPageThatFailsReportsFailAndCloses() throws Exception {
		AdCache ad = register("v3f", 4000, 0);
		ad.videoAd.landingUrl = "http://lp.example/missing";
		pageListener("v3f");
		// Built with no intent; the ad is given to the web view directly.
		VideoAdActivity page = Robolectric.buildActivity(VideoAdActivity.class).setup().get();
		page.webView.setVideoAd(ad.videoAd);
		await(() -> events.contains("lp fail"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void landingPageWithoutAnAdClosesOnBackAndOnLoadError() throws Exception {
		VideoAdActivity page = Robolectric.buildActivity(VideoAdActivity.class).setup().get();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// The view instance is cleared again before the second page, as in setUp.
		WebAdView.clearInstance();
		VideoAdActivity failed = Robolectric.buildActivity(VideoAdActivity.class).setup().get();
		shadowOf(failed.webView).getWebViewClient().onReceivedError(failed.webView, WebViewClient.ERROR_CONNECT, "refused", "http://lp.example/x");
		assertTrue(failed.isFinishing());
	}

	@Test
	public void v4VideoAndImagesAreCachedTheFilePlaysAndOldFilesGo() throws Exception {
		AdCache ad = register("v4", 0, 0);
		ad.mediaUrl = "http://img.example/media4.png";
		ad.companionUrl = "http://img.example/companion4.png";
		ad.iconUrl = "http://img.example/icon4.png";
		VideoCache.cacheAd(ad, app);
		await(() -> ad.videoAd.isInstalled(app));
		File file = new File(app.getCacheDir(), "vcache/v4.mp4");
		// Once cached, the video URL is the local file path under vcache.
		assertEquals(file.getAbsolutePath(), ad.getVideoUrl());
		assertEquals("MOVIE", new String(Files.readAllBytes(file.toPath())));
		VideoCache.cacheAssets(ad, app);
		assertNotNull(ad.mediaDrawable);
		assertNotNull(ad.companionDrawable);
		assertNotNull(ad.iconDrawable);
		hits.clear();
		// A second cacheAssets call with hits cleared must make no requests and reuse the files
		// under vcache.
		VideoCache.cacheAssets(ad, app);
		assertEquals(new File(app.getCacheDir(), "vcache/media4.png").getAbsolutePath(), ad.mediaPath);
		assertTrue(hits.isEmpty());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		launch("v4");
		assertEquals(Arrays.asList("start v4"), events);

		File old = new File(app.getCacheDir(), "vcache/old.mp4");
		Files.write(old.toPath(), "OLD".getBytes());
		// Dated three days back so prefetchVideos treats it as old and deletes it, while the fresh
		// v4 file stays.
		old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		VideoCache.prefetchVideos(app);
		await(() -> !old.exists());
		assertTrue(file.exists());
	}

	@Test
	public void v5ConversionAtItsTimeOrRateReachesTheListener() throws Exception {
		// Conversion at 1000 ms, reached within play(1800).
		register("t5", 4000, 0).conversionTime = 1000;
		// With a rate of "100%" nothing is expected after 900 ms, but a conversion must come once
		// play runs past the 2000 ms end.
		register("r5", 2000, 0).stats.conversionRate = "100%";
		launch("t5");
		play(1800);
		await(() -> events.contains("conversion t5"));
		launch("r5");
		play(900);
		assertFalse(events.contains("conversion r5"));
		play(1800);
		await(() -> events.contains("conversion r5"));
	}

	@Test
	public void v6FailureToStartReportsFailStartAndCloses() throws Exception {
		register("bad6", 0, 0);
		// A source with no media info is expected to finish the player at once and report
		// failstart.
		assertTrue(launch("bad6").get().isFinishing());
		assertEquals(Arrays.asList("failstart bad6"), events);

		// A preparation delay of -1 leaves the video never prepared, so the player is expected to
		// give up within 5 s and report failstart and close.
		register("slow6", 4000, -1);
		VideoPlayerActivity slow = launch("slow6").get();
		assertFalse(slow.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(slow.isFinishing());
		assertEquals(Arrays.asList("failstart bad6", "failstart slow6", "close slow6"), events);

		// An id missing from the registry must also finish the player.
		Intent unknown = new Intent(app, VideoPlayerActivity.class).putExtra("INTENT_KEY_VideoAdId", "gone6");
		assertTrue(Robolectric.buildActivity(VideoPlayerActivity.class, unknown).setup().get().isFinishing());
	}

	@Test
	public void v7BackIsHeldInThePlayerTheCloseButtonClosesBackLeavesThePage() throws Exception {
		register("v7", 4000, 0);
		pageListener("v7");
		VideoPlayerActivity player = launch("v7").get();
		// Back returns false and leaves the player running.
		assertFalse(player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(player.isFinishing());
		Button close = closeButton(player.adView);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		idle();
		assertTrue(player.isFinishing());
		// The close button is expected to report both close and click, then open the landing page.
		assertTrue(events.containsAll(Arrays.asList("close v7", "click v7")));
		VideoAdActivity page = Robolectric.buildActivity(VideoAdActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(page.isFinishing());
		assertTrue(events.contains("lp close"));
	}

	@Test
	public void closingSystemDialogsStopsThePlayback() throws Exception {
		register("h8", 4000, 0);
		launch("h8");
		// The broadcast alone is expected to stop playback and report stop.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		idle();
		assertEquals(Arrays.asList("start h8", "stop h8"), events);
	}
}
