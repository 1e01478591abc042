/*
 * Progress callback placed at the ad's conversionTime. On its first firing it sets the owner's
 * conversionSent flag and posts a ConversionRunnable to a worker thread, so each controller
 * reports conversion at most once through this path.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.callback.Callback;
import jp.co.a.a.a.threads.ThreadUtil;

class ConversionCallback extends Callback {
    final TrackingVideoController owner;
    private final AdCache adCache;

    ConversionCallback(TrackingVideoController controller, AdCache cache) {
        this.owner = controller;
        this.adCache = cache;
    }

    @Override
    public void completionBlock() {
        super.completionBlock();
        if (!this.owner.conversionSent) {
            this.owner.conversionSent = true;
            ThreadUtil.runOnWorkerThread(new ConversionRunnable(this, this.adCache));
        }
    }
}
