package jp.co.a.a.b.a.a.video;

import jp.co.talrolor.callback.Callback;

/**
 * On completion, shows the media image of the controller's ad in the given view as its end frame.
 */
class EndFrameCallback extends Callback {
    final BaseVideoController controller;

    EndFrameCallback(BaseVideoController controller) {
        this.controller = controller;
    }

    public void showEndFrame(VideoAdView videoAdView) {
        // The base handling runs before the image is shown.
        super.completionBlock(videoAdView);
        videoAdView.showMediaImage(this.controller.videoInfo.toVideoAd());
    }

    @Override
    public void completionBlock(Object videoView) {
        // The cast throws if completion passes anything but a VideoAdView.
        showEndFrame((VideoAdView) videoView);
    }
}
