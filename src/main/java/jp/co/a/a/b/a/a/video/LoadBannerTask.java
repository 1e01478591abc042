package jp.co.a.a.b.a.a.video;

import jp.co.talrolor.callback.Callback;

/**
 * On completion, starts inline playback of the controller's ad in the given view.
 */
class LoadBannerTask extends Callback {
    final BaseVideoController controller;

    LoadBannerTask(BaseVideoController controller) {
        this.controller = controller;
    }

    public void loadBanner(VideoAdView videoAdView) {
        super.completionBlock(videoAdView);
        videoAdView.playVideo(this.controller.videoInfo.toVideoAd());
    }

    @Override
    public void completionBlock(Object videoView) {
        loadBanner((VideoAdView) videoView);
    }
}
