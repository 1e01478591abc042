/*
 * Runs when the view is handed back after a restart. It passes the view to the base
 * completionBlock, clears the media view, shows the end frame for inline ads, and reports a stop
 * for the controller's current ad.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.talrolor.callback.Callback;

class ViewStopCallback extends Callback {

	final BaseVideoController controller;

	ViewStopCallback(BaseVideoController controller) {
		this.controller = controller;
	}

	public void onStopped(VideoAdView videoView) {
		super.completionBlock(videoView);

		videoView.mediaView.clear();
		controller.showEndFrame();
		AdManager.notifyEvent("EVENT_TYPE_ON_STOP",
				controller.videoInfo.videoAd);
	}

	@Override
	public void completionBlock(Object obj) {
		onStopped((VideoAdView) obj);
	}
}
