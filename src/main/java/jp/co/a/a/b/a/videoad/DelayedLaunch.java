/*
 * Starts playback for a VideoPlayerActivity after onResume posts it to the main thread. It fills
 * in the outside listener, registers the activity for video callbacks, then hands the ad to the
 * view and prepares it.
 */
package jp.co.a.a.b.a.videoad;

import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.a.a.b.a.a.video.AdManager;

class DelayedLaunch implements Runnable {
	final VideoPlayerActivity activity;

	DelayedLaunch(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Filled only while still null; the lookup by ad id runs before the activity registers
		// itself under that same id.
		if (this.activity.listener == null) {
			this.activity.listener = (VideoAdListener) AdManager.getVideoListeners().get(this.activity.ad.adId);
		}
		VideoAdLauncher.setVideoListener(this.activity.ad.adId, this.activity);
		this.activity.adView.playVideoAd(this.activity.ad.videoAd, this.activity);
		this.activity.adView.prepareToPlay();
		// Removes any other pending posts of this same instance from all ThreadUtil handlers.
		ThreadUtil.cancel(this);
	}
}
