/*
 * Callback that, given a VideoAdView, runs the base completion and then releases the view's
 * mediaView; any other argument type fails the cast.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.talrolor.callback.Callback;

class StopTask extends Callback {
    final BaseVideoController controller;

    StopTask(BaseVideoController controller) {
        this.controller = controller;
    }

    public void stopVideo(VideoAdView view) {
        super.completionBlock(view);
        view.mediaView.release();
    }

    @Override
    public void completionBlock(Object videoView) {
        stopVideo((VideoAdView) videoView);
    }
}
