/*
 * Drives time-based callbacks and stops other players. A daemon Timer started in onVideoStarted
 * ticks every 300, and each tick runs fireCallbacks, onProgress and updateProgress on the handler
 * thread. progressCallbacks maps string offsets to one-shot callbacks that are removed after
 * firing. attachContext registers stopReceiver and hooks the terminate and completion listeners.
 * stopOtherPlayers broadcasts this player's hashCode so the other players stop.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.talrolor.callback.Callback;

public abstract class ProgressVideoController extends TrackingVideoController {
    /**
     * Registered in attachContext and unregistered both when this player broadcasts and when it
     * receives a broadcast, so each registration handles at most one stop.
     */
    BroadcastReceiver stopReceiver = new StopVideoReceiver(this);

    public ProgressVideoController(VideoAd videoInfo, VideoAdView videoViewRef, Activity activity) {
        super(videoInfo, videoViewRef, activity);
    }

    private boolean shouldFire(int duration, int position, float offset) {
        // With duration 30000, offset 45000 fires on the first tick, since the offset is not below
        // the duration, while offset 10000 waits until the position reaches 10000.
        return offset <= position || duration <= offset;
    }

    final void fireCallbacks(int duration, int position) {
        Iterator iterator = this.progressCallbacks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Keys hold String.valueOf(double), such as "3500.0", and are parsed back to float
            // here.
            if (shouldFire(duration, position, Float.valueOf((String) entry.getKey()).floatValue())) {
                Callback callback = (Callback) entry.getValue();
                callback.completionBlock();
                // Removing through the iterator makes each callback fire once and avoids a
                // ConcurrentModificationException during the walk.
                iterator.remove();
            }
        }
    }

    @Override
    protected void addProgressCallback(double offset, Callback callback) {
        // Offsets are keyed by their string form, so two callbacks at the same offset collide. If
        // a progress event and the conversion both sit at 5.0, the conversion, added later in the
        // constructor, replaces the progress callback.
        this.progressCallbacks.put(String.valueOf(offset), callback);
    }

    protected abstract void updateProgress(int duration, int position);

    @Override
    protected void attachContext(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this.stopReceiver, new IntentFilter("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL"));
        ((VideoAdView) this.videoViewRef.get()).mediaView.setOnTerminateListener(new TerminateCallback(this));
        ((VideoAdView) this.videoViewRef.get()).mediaView.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    protected abstract void onPlaybackComplete(MediaPlayer mediaPlayer);

    @Override
    protected void stopOtherPlayers() {
        Intent intent = new Intent("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL");
        intent.putExtra("SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", hashCode());
        // Unregistering before sending keeps this player from stopping itself on its own
        // broadcast.
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.stopReceiver);
        LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onVideoStarted() {
        try {
            if (this.timer == null) {
                // A daemon Timer does not keep the process alive, and an existing Timer is reused.
                this.timer = new Timer(true);
            }
            // The first tick runs at once, then one every 300. If schedule throws, for example on
            // a cancelled Timer, the exception is swallowed and no ticks run.
            this.timer.schedule(new PositionTimerTask(this), 0, 300);
        } catch (Exception e) {
        }
    }
}
