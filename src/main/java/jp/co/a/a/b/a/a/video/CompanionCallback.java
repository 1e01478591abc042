/*
 * Receives a fetched companion image from FetchResponseHandler as the stored path and the decoded
 * Drawable. It keeps the Drawable on the AdCache, where CompanionViewCallback later reads it. The
 * first argument, named vastAd, carries that path.
 */
package jp.co.a.a.b.a.a.video;

import android.graphics.drawable.Drawable;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.callback.ObjectListener;

class CompanionCallback extends ObjectListener {
    private final AdCache adCache;

    CompanionCallback(AdCache cache) {
        this.adCache = cache;
    }

    @Override
    public void handle(Object vastAd, Object drawable) {
        onCompanionLoaded((String) vastAd, (Drawable) drawable);
    }

    public void onCompanionLoaded(String vastAd, Drawable drawable) {
        super.handle(vastAd, drawable);
        this.adCache.companionDrawable = drawable;
    }
}
