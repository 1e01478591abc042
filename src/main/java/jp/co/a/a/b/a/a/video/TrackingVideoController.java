/*
 * Adds tracking logic to BaseVideoController. The constructor registers one ProgressCallback for
 * each "progress" entry in the ad's tracking list. It also registers a ConversionCallback when a
 * conversion time is set and the rate is not "100%", with subclasses storing and firing both
 * through addProgressCallback. onProgress turns each position tick into start and quartile events,
 * and onComplete sends "complete" and then auto-closes.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;

import java.util.Iterator;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.adkit.sdk.ads.media.player.model.TrackingEvent;
import jp.co.talrolor.callback.Callback;

public abstract class TrackingVideoController extends BaseVideoController {
    /**
     * Set by ConversionCallback so this timed conversion is posted at most once per controller.
     */
    boolean conversionSent;

    public TrackingVideoController(VideoAd videoInfo, VideoAdView videoViewRef, Activity activity) {
        super(videoInfo, videoViewRef, activity);
        trackProgressEvents(this.videoInfo);
        scheduleConversion(this.videoInfo);
    }

    private void trackProgressEvents(AdCache cache) {
        Iterator iterator = cache.videoAd.trackingUrl.iterator();
        while (iterator.hasNext()) {
            TrackingEvent event = (TrackingEvent) iterator.next();
            if ("progress".equals(event.eventName)) {
                // event.offset is used unscaled as the callback key, unlike the companion delay,
                // which FullScreenPlayer multiplies by 1000.
                addProgressCallback(event.offset, new ProgressCallback(this, event));
            }
        }
    }

    private void scheduleConversion(AdCache cache) {
        // A conversionTime of 0 schedules nothing. A "100%" rate is left to
        // PlaybackCompletionListener, which reports conversion at playback end, so the two paths
        // never both apply.
        if (cache.conversionTime != 0.0d && !"100%".equals(cache.stats.conversionRate)) {
            addProgressCallback(cache.conversionTime, new ConversionCallback(this, cache));
        }
    }

    protected abstract void addProgressCallback(double d, Callback callback);

    protected void onComplete(int duration) {
        TrackingEvent.track(this.videoInfo, "complete", duration, true);
        // "complete" is tracked with the final duration before autoClose tears the player down.
        autoClose();
    }

    protected void track(String eventName, int position) {
        TrackingEvent.track(this.videoInfo, eventName, position, true);
    }

    // Sends start and quartile events from the playback ratio, at most one per tick
    protected void onProgress(int duration, int position) {
        // A negative duration or a position of 0 holds back the start event until playback has
        // actually advanced.
        if (!this.startSent && duration > -1 && position > 0) {
            onStart();
        }
        if (this.startSent) {
            // Duration 20000 and position 6000 give 0.3, which is past 0.25, so firstQuartile
            // fires. A jump straight to 0.8 sends the first quartile, midpoint and third quartile
            // on three successive ticks. A duration of 0 makes the ratio infinite, so all three
            // fire.
            double progress = (double) position / duration;
            if (!this.firstQuartileSent && 0.25d < progress) {
                onFirstQuartile();
            } else if (!this.midpointSent && 0.5d < progress) {
                onMidpoint();
            } else if (!this.thirdQuartileSent && 0.75d < progress) {
                onThirdQuartile();
            }
        }
    }

    protected void onStart() {
        // The flag is set before tracking, so this event is never sent twice even if tracking is
        // slow or throws.
        this.startSent = true;
        TrackingEvent.track(this.videoInfo, "start", 0, true);
    }

    protected void onFirstQuartile() {
        this.firstQuartileSent = true;
        TrackingEvent.track(this.videoInfo, "firstQuartile", getCurrentPosition(), true);
    }

    protected void onMidpoint() {
        this.midpointSent = true;
        TrackingEvent.track(this.videoInfo, "midpoint", getCurrentPosition(), true);
    }

    protected void onThirdQuartile() {
        this.thirdQuartileSent = true;
        TrackingEvent.track(this.videoInfo, "thirdQuartile", getCurrentPosition(), true);
    }
}
