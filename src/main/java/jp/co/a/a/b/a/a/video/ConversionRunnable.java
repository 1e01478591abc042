/*
 * Worker-thread task that reports EVENT_TYPE_ON_CONVERSION for the AdCache's videoAd through
 * AdManager, which passes it to matching listeners.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;

class ConversionRunnable implements Runnable {
    final ConversionCallback callback;
    private final AdCache adCache;

    ConversionRunnable(ConversionCallback callback, AdCache cache) {
        this.callback = callback;
        this.adCache = cache;
    }

    @Override
    public void run() {
        AdManager.notifyEvent("EVENT_TYPE_ON_CONVERSION", this.adCache.videoAd);
    }
}
