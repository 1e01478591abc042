/*
 * Handles the user actions on a full-screen player: link click, click, back and close. Each action
 * reads the playback position first, stops or restarts playback, stops other players through the
 * stop-all broadcast, and reports tracking and the click event with the position it read.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.a.a.b.a.videoad.VideoPlayerActivity;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.adkit.sdk.ads.media.player.model.TrackingUtil;

public abstract class ClickablePlayer extends FullScreenPlayer {
    public ClickablePlayer(VideoAd videoInfo, VideoAdView videoViewRef, Activity activity) {
        super(videoInfo, videoViewRef, activity);
    }

    protected void onLinkClick(AdCache cache) {
        // VideoPlayerActivity.active is a static guard; while it is true, further link clicks do
        // nothing.
        if (!VideoPlayerActivity.active) {
            VideoPlayerActivity.active = true;
            // The position is captured before restart() so that tracking reports where playback
            // was at the moment of the click.
            int currentPos = getCurrentPosition();
            restart();
            stopOtherPlayers();
            showEndFrame();
            TrackingUtil.trackAd(this.videoInfo, currentPos);
            AdManager.notifyEvent("EVENT_TYPE_ON_CLICK", cache.videoAd);
            // This is the videoad package's VideoAdLauncher, launched with the video id, not the
            // same-named class in this package that onClick uses.
            jp.co.a.a.b.a.videoad.VideoAdLauncher.launch(this.videoInfo.launchInfo.videoId, this.activity);
        }
    }

    protected void onClick(AdCache cache) {
        int currentPos = getCurrentPosition();
        stop();
        stopOtherPlayers();
        showEndFrame();
        TrackingUtil.trackAd(this.videoInfo, currentPos);
        AdManager.notifyEvent("EVENT_TYPE_ON_CLICK", cache.videoAd);
        // Unlike onLinkClick, this path also sends the "click" tracking event.
        this.videoInfo.trackEvent("click");
        VideoAdLauncher.launchVideoAd(this.videoInfo.videoAd, this.activity);
    }

    protected void onBackPressed() {
        int pos = getCurrentPosition();
        stop();
        stopOtherPlayers();
        // Back sends both closeLinear and back at the same position, then finishes the activity.
        track("closeLinear", pos);
        track("back", pos);
        this.activity.finish();
    }

    protected void onCloseClick() {
        int currentPos = getCurrentPosition();
        stop();
        stopOtherPlayers();
        track("closeLinear", currentPos);
        TrackingUtil.trackAd(this.videoInfo, currentPos);
        // Uses videoInfo.videoAd, since no AdCache argument is passed here, then sends "click"
        // before closing.
        AdManager.notifyEvent("EVENT_TYPE_ON_CLICK", this.videoInfo.videoAd);
        this.videoInfo.trackEvent("click");
        close();
    }
}
