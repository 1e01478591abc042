/*
 * Maps view events to actions for one ad and decides what happens when a video finishes. Inline
 * taps open the ad's link if there is one, and otherwise replay the fallback cache; full-screen
 * ads ignore taps. On completion it records the final position and stops, then either restarts
 * when autoStart is set or shows the end frame and reports a stop.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.media.MediaPlayer;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.talrolor.log.DebugLog;

/**
 * アプリ内で広告を表示するためのコントロールクラス
 */
public class VideoAdController extends PlaybackVideoController {

    public VideoAdController(VideoAd vi, VideoAdView videoView, Activity activity) {
        super(vi, videoView, activity);
        reset();
    }

    @Override
    public void onReplay() {
        replay();
    }

    @Override
    public void onClick() {
        DebugLog.log("ログ onClickVideo");
        AdCache cache = videoInfo.fallbackCache;
        if (!fullScreen) {
            if (hasLink()) {
                openLink(cache);
            } else {
                if (isPlayable(cache)) {
                    playVideo(cache);
                }
            }
        }
    }

    @Override
    public void onClose() {
        AdManager.notifyEvent("EVENT_TYPE_ON_CLOSE", videoInfo.videoAd);
        closeAd();
    }

    @Override
    public void onSoundToggle() {
    }

    @Override
    protected void updateCountdown(int duration, int pos) {
        // The remaining time is divided by 1000 and truncated. For example, 30000 - 12500 = 17500
        // shows "17"; zero or a negative value shows "0".
        int count = duration - pos;

        if (count > 0) {
            ((VideoAdView) videoViewRef.get()).titleView.setText(Integer.toString(count
                    / 1000));
        } else {
            ((VideoAdView) videoViewRef.get()).titleView.setText("0");
        }

    }

    @Override
    protected void onPlaybackComplete(MediaPlayer player) {
        updateProgress(getCurrentPosition());

        stop();
        if (autoStart) {
            startVideo();
        } else {
            showEndFrame();
            AdManager.notifyEvent("EVENT_TYPE_ON_STOP", videoInfo.videoAd);
        }
    }

    /**
     * Resets the settings that init derives, but keeps the existing view, activity and close
     * receiver.
     */
    public void setVideoAd(VideoAd vi) {
        videoInfo = AdCache.create(vi);
        fullScreen = ("full".equals(videoInfo.displayMode));
        autoStart = videoInfo.autoStart;
        firstPlay = true;
    }

}
