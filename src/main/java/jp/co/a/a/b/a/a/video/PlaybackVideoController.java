package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.view.View;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;

/**
 * Links the click handling of ClickablePlayer to the actions VideoAdController takes, and hands
 * progress on to its countdown and completion hooks.
 */
public abstract class PlaybackVideoController extends ClickablePlayer {
	public PlaybackVideoController(VideoAd vi, VideoAdView videoView, Activity activity) {
		super(vi, videoView, activity);
	}

	/**
	 * Starts the ad's creative anew in the view: clears the per-play tracking state, shows the
	 * controls and presents the ad.
	 */
	public void reset() {
		// Every tracking flag goes back to false, so each event is sent again on this play.
		startSent = false;
		firstQuartileSent = false;
		midpointSent = false;
		thirdQuartileSent = false;
		conversionSent = false;
		// The view must still be present; a null reference here throws.
		VideoAdView view = (VideoAdView) videoViewRef.get();
		view.soundButton.setVisibility(View.VISIBLE);
		view.replayButton.setVisibility(View.VISIBLE);
		onCreativeStart();
	}

	protected void replay() {
		restart();
		startVideo();
	}

	protected void openLink(AdCache cache) {
		onLinkClick(cache);
	}

	protected void playVideo(AdCache cache) {
		onClick(cache);
	}

	protected void closeAd() {
		onCloseClick();
	}

	@Override
	protected void updateProgress(int duration, int position) {
		updateCountdown(duration, position);
	}

	/**
	 * The last progress, at the end of the video.
	 */
	protected void updateProgress(int duration) {
		// The two-argument form drives the countdown; this one only signals completion.
		onComplete(duration);
	}

	protected abstract void updateCountdown(int duration, int position);
}
