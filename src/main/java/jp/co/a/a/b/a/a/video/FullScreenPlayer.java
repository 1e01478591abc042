/*
 * Adds the on-screen layout to the progress controller. onCreativeStart sends creativeView
 * tracking, then shows either the inline media image or the full-screen view. The full-screen path
 * applies orientation and tracks "fullscreen". It then reveals fullScreenView, schedules the
 * companion through the progress callbacks and shows the title with an optional icon.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.view.View;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.adkit.sdk.ads.media.player.model.CreativeTracker;
import jp.co.adkit.sdk.ads.media.player.model.TrackingEvent;
import jp.co.adkit.sdk.core.graphics.ImageDecoder;

public abstract class FullScreenPlayer extends ProgressVideoController {
    public FullScreenPlayer(VideoAd videoInfo, VideoAdView videoViewRef, Activity activity) {
        super(videoInfo, videoViewRef, activity);
    }

    private void showTitle(AdCache cache) {
        if (this.fullScreen && cache.showTitle) {
            ((VideoAdView) this.videoViewRef.get()).titleView.setVisibility(View.VISIBLE);
            ((VideoAdView) this.videoViewRef.get()).titleView.setText(cache.titleText);
            // The icon appears only if iconDrawable is already set by the cache lookup or
            // IconCallback when this runs; a later load is not applied here.
            if (cache.iconDrawable != null) {
                ImageDecoder.setImage(((VideoAdView) this.videoViewRef.get()).titleView, cache.iconDrawable);
            }
        }
    }

    private void scheduleCompanion(AdCache cache) {
        if (this.fullScreen && cache.showCompanion) {
            // Scales the delay by 1000 before it becomes the callback key, so 3.5 gives 3500.0,
            // and fireCallbacks runs it once the position reaches 3500.
            float startTime = cache.companionDelaySeconds * 1000.0f;
            addProgressCallback(startTime, new CompanionViewCallback(this, cache));
        }
    }

    protected void showFullScreen(AdCache cache) {
        // Orientation is applied and tracking is sent before the full-screen view becomes visible.
        applyOrientation(cache);
        TrackingEvent.track(cache, "fullscreen", getCurrentPosition(), true);
        ((VideoAdView) this.videoViewRef.get()).fullScreenView.setVisibility(View.VISIBLE);
        scheduleCompanion(cache);
        showTitle(cache);
    }

    protected void onCreativeStart() {
        TrackingEvent.track(this.videoInfo, "creativeView", 0, true);
        CreativeTracker.track(this.videoInfo);
        if (!this.fullScreen) {
            showInline();
        } else {
            // videoInfo serves as the AdCache here, so its title, companion and orientation
            // settings drive the full-screen setup.
            showFullScreen(this.videoInfo);
        }
    }

    /**
     * Inline mode shows the media image built from toVideoAd() instead of the full-screen layers.
     */
    protected void showInline() {
        ((VideoAdView) this.videoViewRef.get()).showMediaImage(this.videoInfo.toVideoAd());
    }
}
