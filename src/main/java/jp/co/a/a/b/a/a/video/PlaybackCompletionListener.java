package jp.co.a.a.b.a.a.video;

import android.media.MediaPlayer;

/**
 * Sends the conversion at the end of playback when the rate is "100%", then hands the player on to
 * onPlaybackComplete.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final ProgressVideoController owner;

    PlaybackCompletionListener(ProgressVideoController controller) {
        this.owner = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if ("100%".equals(this.owner.videoInfo.stats.conversionRate)) {
            AdManager.notifyEvent("EVENT_TYPE_ON_CONVERSION", this.owner.videoInfo.videoAd);
        }
        this.owner.onPlaybackComplete(mediaPlayer);
    }
}
