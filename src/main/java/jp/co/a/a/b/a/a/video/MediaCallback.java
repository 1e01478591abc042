package jp.co.a.a.b.a.a.video;

import android.graphics.drawable.Drawable;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.callback.ObjectListener;

/**
 * Receives a fetched media image as the stored path and a Drawable, and stores the Drawable on the
 * AdCache. Unlike a cache hit in cacheMedia, this path leaves mediaPath unset.
 */
class MediaCallback extends ObjectListener {
    private final AdCache adCache;

    MediaCallback(AdCache cache) {
        this.adCache = cache;
    }

    @Override
    public void handle(Object o, Object o1) {
        onMediaLoaded((String) o, (Drawable) o1);
    }

    public void onMediaLoaded(String vastAd, Drawable mediaDrawable) {
        super.handle(vastAd, mediaDrawable);
        this.adCache.mediaDrawable = mediaDrawable;
    }
}
