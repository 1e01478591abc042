package jp.co.a.a.b.a.a.video;

import android.graphics.drawable.Drawable;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.callback.ObjectListener;

/**
 * Receives a fetched icon as the stored path and a Drawable, and keeps the Drawable on the AdCache
 * for showTitle to place beside the title. The first argument, named vastAd, carries that path.
 */
class IconCallback extends ObjectListener {
    private final AdCache adCache;

    IconCallback(AdCache cache) {
        this.adCache = cache;
    }

    @Override
    public void handle(Object vastAd, Object drawable) {
        onIconLoaded((String) vastAd, (Drawable) drawable);
    }

    public void onIconLoaded(String vastAd, Drawable drawable) {
        super.handle(vastAd, drawable);
        this.adCache.iconDrawable = drawable;
    }
}
