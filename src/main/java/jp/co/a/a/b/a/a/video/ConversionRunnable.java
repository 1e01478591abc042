package jp.co.a.a.b.a.a.video;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;

/**
 * Reports a conversion for the ad's id through AdManager.
 */
class ConversionRunnable implements Runnable {
    final FakeTimerTask task;
    private final AdCache adCache;

    ConversionRunnable(FakeTimerTask fakeTimerTask, AdCache cache) {
        this.task = fakeTimerTask;
        this.adCache = cache;
    }

    @Override
    public void run() {
        AdManager.notifyEvent("EVENT_TYPE_ON_CONVERSION", this.adCache.videoAd);
    }
}
