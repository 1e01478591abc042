package jp.obdeTia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Plays sounds that are raw resources by name, one player per id. pause() holds every playing
 * sound and resume() lets those go on; isPlaying/isPreparing tell whether any sound is going.
 * The GL thread and the UI thread both call it, so its methods hold the lock.
 */
public class SoundPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    GameController host;
    private HashMap players = new HashMap();
    private HashSet preparing = new HashSet();
    private HashSet paused = new HashSet();

    public void attach(GameController gameController) {
        host = gameController;
    }

    /**
     * Starts the raw sound under this id, replacing what the id played before; an unknown name
     * plays nothing.
     */
    public synchronized void playSound(String rawName, int id) {
        stopSound(id);
        Context context = host.activity.getApplicationContext();
        int resId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
        if (resId == 0) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + resId));
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            players.put(Integer.valueOf(id), player);
            preparing.add(player);
            player.prepareAsync();
        } catch (Exception e) {
            DebugLog.log("playSound", rawName, e.toString());
            players.remove(Integer.valueOf(id));
            preparing.remove(player);
            player.release();
        }
    }

    public synchronized void onPrepared(MediaPlayer player) {
        preparing.remove(player);
        // A pause that came while preparing keeps the sound held until resume().
        if (host.isFocused) {
            player.start();
        } else {
            paused.add(player);
        }
    }

    public synchronized void onCompletion(MediaPlayer player) {
        paused.remove(player);
    }

    public synchronized void stopSound(int id) {
        MediaPlayer player = (MediaPlayer) players.remove(Integer.valueOf(id));
        if (player != null) {
            preparing.remove(player);
            paused.remove(player);
            player.release();
        }
    }

    /**
     * Plays the sound loaded under this id again from its start.
     */
    public synchronized void play(int id) {
        MediaPlayer player = (MediaPlayer) players.get(Integer.valueOf(id));
        if (player != null && !preparing.contains(player)) {
            paused.remove(player);
            player.seekTo(0);
            player.start();
        }
    }

    public synchronized void refresh(int id) {
        play(id);
    }

    public synchronized void pause() {
        Iterator it = players.values().iterator();
        while (it.hasNext()) {
            MediaPlayer player = (MediaPlayer) it.next();
            if (!preparing.contains(player) && player.isPlaying()) {
                player.pause();
                paused.add(player);
            }
        }
    }

    public synchronized void resume() {
        Iterator it = paused.iterator();
        while (it.hasNext()) {
            ((MediaPlayer) it.next()).start();
        }
        paused.clear();
    }

    public synchronized boolean isPlaying() {
        Iterator it = players.values().iterator();
        while (it.hasNext()) {
            MediaPlayer player = (MediaPlayer) it.next();
            if (!preparing.contains(player) && player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isPreparing() {
        return !preparing.isEmpty();
    }

    public synchronized void release() {
        Iterator it = players.values().iterator();
        while (it.hasNext()) {
            ((MediaPlayer) it.next()).release();
        }
        players.clear();
        preparing.clear();
        paused.clear();
    }
}
