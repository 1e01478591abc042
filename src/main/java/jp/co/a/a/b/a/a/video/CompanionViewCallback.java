/*
 * Progress callback that FullScreenPlayer schedules at the companion delay. When fired, it puts
 * the cached companion Drawable, if any, into the view's companionView and makes the view visible.
 */
package jp.co.a.a.b.a.a.video;

import android.view.View;

import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.callback.Callback;
import jp.co.adkit.sdk.core.graphics.ImageDecoder;

class CompanionViewCallback extends Callback {
    final FullScreenPlayer owner;
    private final AdCache adCache;

    CompanionViewCallback(FullScreenPlayer fullScreenPlayer, AdCache cache) {
        this.owner = fullScreenPlayer;
        this.adCache = cache;
    }

    @Override
    public void completionBlock() {
        super.completionBlock();
        // If the fetch has not finished, companionDrawable is still null, and the view is shown
        // without a new image.
        if (this.adCache.companionDrawable != null) {
            ImageDecoder.setImage(((VideoAdView) this.owner.videoViewRef.get()).companionView, this.adCache.companionDrawable);
        }
        ((VideoAdView) this.owner.videoViewRef.get()).companionView.setVisibility(View.VISIBLE);
    }
}
