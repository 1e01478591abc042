/*
 * Clears the media view's completion listener, stops the controller and reports a failed start.
 * Returning false tells MediaPlayer the error was not handled, which makes it signal completion.
 */
package jp.co.a.a.b.a.a.video;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

	final BaseVideoController controller;

	PlaybackErrorListener(BaseVideoController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		((VideoAdView) controller.videoViewRef.get()).mediaView
				.setOnCompletionListener(null);
		controller.stop();
		AdManager.notifyEvent("EVENT_TYPE_ON_FAIL_START",
				controller.videoInfo.videoAd);
		return false;
	}
}
