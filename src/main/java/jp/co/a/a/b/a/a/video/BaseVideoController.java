/*
 * Holds the playback logic shared by video ad controllers. init reads display settings from an
 * AdCache built from the VideoAd and registers a receiver for the system close-dialogs broadcast.
 * startVideo installs a fresh player and listeners on the view's AdVideoView, and the prepared
 * listener later calls startPlayback. The view is reached only through a WeakCallback, so stop and
 * restart queue callbacks on it instead of touching it directly. In full-screen mode, a
 * five-second check reports a failed start and a close unless startPlayback has cleared
 * startPending first.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import java.util.HashMap;
import java.util.Timer;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.a.a.b.a.videoad.WebAdView;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.vendor.sdk.ads.media.videoad.widget.AdMediaPlayer;
import jp.co.almenex.audio.AudioHelper;
import jp.co.talrolor.callback.WeakCallback;
import jp.co.talrolor.device.ActionReceiver;

/**
 * コントロールするクラス
 */
public abstract class BaseVideoController implements PlaybackController {

	protected WeakCallback videoViewRef;
	protected AdCache videoInfo;
	protected Activity activity;

	/**
	 * True only when displayMode is exactly "full". In that mode the inline end frame is skipped
	 * and isPlayable refuses, and autoClose acts only in this mode.
	 */
	protected boolean fullScreen;

	protected boolean autoStart;
	protected boolean startSent;
	protected boolean firstQuartileSent;
	protected boolean midpointSent;
	protected boolean thirdQuartileSent;
	/**
	 * Limits the start event to the first playback of each ad. setVideoAd sets it to true again
	 * for a new ad.
	 */
	protected boolean firstPlay;

	/**
	 * cancelTimer cancels, purges and nulls this timer, so a second call does nothing.
	 */
	protected Timer timer;

	protected HashMap progressCallbacks;
	/**
	 * Handler() binds to the constructing thread's Looper, so the controller must be built on a
	 * Looper thread such as the main thread.
	 */
	protected Handler handler = new Handler();

	protected ActionReceiver closeReceiver;

	// 全画面再生の開始待ちの間だけtrue
	private boolean startPending = false;

	public BaseVideoController(VideoAd vi, VideoAdView videoView, Activity activity) {
		progressCallbacks = new HashMap();
		firstPlay = true;
		init(vi, videoView, activity);
	}

	protected void init(VideoAd vi, VideoAdView videoView, Activity activity) {
		this.videoViewRef = new WeakCallback(videoView);
		this.activity = activity;
		videoInfo = AdCache.create(vi);
		// equals on the literal handles a null displayMode, which selects inline mode.
		fullScreen = ("full".equals(videoInfo.displayMode));
		autoStart = videoInfo.autoStart;
		startPending = false;
		// Registered on the application context, not on the activity. Each CLOSE_SYSTEM_DIALOGS
		// broadcast reaches restartOnDialog through CloseDialogCallback.
		closeReceiver = new ActionReceiver(activity.getApplicationContext(),
				"android.intent.action.CLOSE_SYSTEM_DIALOGS",
				new CloseDialogCallback(this));
		activity.getApplicationContext().registerReceiver(closeReceiver,
				new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
	}

	/**
	 * Whether replay is allowed depends on the current ad's mode through fullScreen, not on the
	 * mode of ac.
	 */
	protected boolean isPlayable(AdCache ac) {
		return (!fullScreen && ac != null);
	}

	public boolean isAudioEnabled(AdCache ac) {
		// Sound is on for "ON", and for "default" only when no other music is playing. Any other
		// value, including "OFF" and null, gives false. For example, "default" while another app
		// plays music gives false.
		final boolean activated = AudioHelper.getAudioManager(
				activity.getApplicationContext()).isMusicActive();

		if ("ON".equals(ac.soundSetting)) {
			return true;
		}
		if ("default".equals(ac.soundSetting) && !activated) {
			return true;
		}

		return "OFF".equals(ac.soundSetting) ? false : false;
	}

	protected abstract void attachContext(Context c);

	/**
	 * stop queues StopTask on the view first; ViewStopCallback then clears the media view, shows
	 * the end frame and reports a stop.
	 */
	public void restart() {
		stop();
		videoViewRef.notifyCompletion(new ViewStopCallback(this));
	}

	protected boolean hasLink() {
		return videoInfo.getLink() != null;
	}

	/**
	 * Only full-screen ads change the requested orientation, and unknown values fall back to
	 * sensor rotation. ac.orientation must be non-null, because equals is called on it.
	 */
	protected void applyOrientation(AdCache ac) {
		if ("full".equals(ac.displayMode)) {
			if (ac.orientation.equals("portrait")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (ac.orientation.equals("portraitUpsideDown")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (ac.orientation.equals("landscapeRight")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (ac.orientation.equals("landscapeLeft")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

		}

	}

	protected void restartOnDialog() {
		restart();
	}

	/**
	 * Does nothing when the cache has no video URL.
	 */
	protected void startVideo() {
		final String uri = videoInfo.getVideoUrl();
		if (uri != null) {
			VideoAdView videoView = (VideoAdView) videoViewRef.get();
			// Each start installs a new AdMediaPlayer with fresh error and prepared listeners, so
			// a replay does not reuse the previous player.
			videoView.mediaView.setMediaPlayer(new AdMediaPlayer());
			videoView.mediaView.setOnErrorListener(new PlaybackErrorListener(this));
			videoView.mediaView
					.setOnPreparedListener(new PlaybackPreparedListener(this));
			videoView.requestLayout();

			// The media view is measured with the view's exact width and its height as an upper
			// bound before play is called.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(videoView.getWidth(),
					View.MeasureSpec.EXACTLY);
			final int heightSpec = View.MeasureSpec.makeMeasureSpec(
					videoView.getHeight(), View.MeasureSpec.AT_MOST);
			videoView.mediaView.measure(widthSpec, heightSpec);

			((VideoAdView) videoViewRef.get()).mediaView.play(uri,
					isAudioEnabled(videoInfo), videoInfo.extra,
					videoInfo.videoAd.aspectRatio());
			// startPending stays true until startPlayback or stop clears it. If it is still set
			// after 5000 ms, checkStartFailure treats the start as failed.
			if (fullScreen) {
				startPending = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						checkStartFailure();
					}
				}, 5000L);
				// The shared WebAdView is cleared and then given this ad through prepareVideoAd.
				WebAdView.clearInstance();
				VideoAdLauncher.prepareVideoAd(videoInfo.videoAd, activity);
			}
		}
	}

	/**
	 * Clearing startPending first turns the pending five-second check into a no-op. The start
	 * event fires only on the first play, so autoStart loops and replays do not repeat it.
	 */
	void startPlayback(MediaPlayer mp) {
		startPending = false;
		((VideoAdView) videoViewRef.get()).hideImage();
		attachContext(activity.getApplicationContext());
		mp.start();
		onVideoStarted();
		if (firstPlay) {
			firstPlay = false;
			AdManager.notifyEvent("EVENT_TYPE_ON_START",
					videoInfo.videoAd);
		}
	}

	// 開始待ちのまま時間切れになった場合、開始失敗とクローズを通知する
	private void checkStartFailure() {
		// Once stop or startPlayback has run, startPending is false and nothing happens here.
		if (startPending) {
			stop();
			AdManager.notifyEvent("EVENT_TYPE_ON_FAIL_START",
					videoInfo.videoAd);
			AdManager.notifyEvent("EVENT_TYPE_ON_CLOSE",
					videoInfo.videoAd);
		}
	}

	protected abstract void onVideoStarted();

	protected abstract void stopOtherPlayers();

	/**
	 * Inline ads only; the end frame is requested by queuing EndFrameCallback on the view.
	 */
	protected void showEndFrame() {
		if (!fullScreen) {
			videoViewRef.notifyCompletion(new EndFrameCallback(this));
		}
	}

	/**
	 * Clearing startPending prevents an intentional stop from later being reported as a failed
	 * start.
	 */
	public void stop() {
		startPending = false;
		cancelTimer();
		videoViewRef.notifyCompletion(new StopTask(this));
	}

	protected void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Inline ads ignore this. Full-screen ads record the trigger "auto" before closing.
	 */
	public void autoClose() {
		if (fullScreen) {
			videoInfo.setTrigger("auto");
			close();
		}

	}

	/**
	 * Launches the ad activity for this ad, then finishes the host activity.
	 */
	protected void close() {
		VideoAdLauncher.launchVideoAd(videoInfo.videoAd, activity);
		activity.finish();
	}

	/**
	 * Returns 0 once the view is gone, so a progress update after teardown reads position 0.
	 */
	protected int getCurrentPosition() {
		VideoAdView videoView = (VideoAdView) videoViewRef.get();
		if (videoView == null) {
			return 0;
		}
		return videoView.mediaView.getCurrentPosition();
	}
}
