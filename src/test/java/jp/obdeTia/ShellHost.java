package jp.obdeTia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameservers.GameServers;
import jp.brironor.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.GLDevice;

/**
 * The host's part of a run under Robolectric: the servers stand-in with the program pointed at
 * it, the launcher activity, and frames through GameRenderer with the GL stand-in.
 */
public class ShellHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final GameController game;
    public final GLDevice device = new GLDevice();

    public ShellHost() throws IOException {
        // Started before the activity is built. close() stops it.
        GameServers.start();
        // The device plays every sound: a third of a second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = DataBroadcastReceiver.appState;
        // The surface callbacks are called by hand, created before changed, since frames() drives
        // onDrawFrame directly.
        game.renderer.onSurfaceCreated(device.gl, null);
        // As on a device, the surface is the GL view's own size after layout.
        game.renderer.onSurfaceChanged(device.gl, game.glView.getWidth(), game.glView.getHeight());
    }

    /** Runs n frames, the main thread's queue run between them. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.renderer.onDrawFrame(device.gl);
            // Runs what the frame posted to the main thread before the next frame starts.
            idle();
        }
    }

    /** Runs frames until the intro is over and the scene has taken over. */
    public void passIntro() {
        frames(2);
        // There is no frame limit: this returns only once running turns false.
        while (game.sceneManager.running) {
            frames(1);
        }
        frames(2);
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run (background work too) until the condition holds; false after 10 s. */
    public boolean await(BooleanSupplier condition) {
        // The limit is 10 s of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Moves the looper's clock 20 ms so that delayed posts fall due. The sleep gives other
            // threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** The last request the servers stand-in answered on this path (banner images come alongside). */
    public static GameServers.Request lastRequest(String path) {
        // Filtered on a copy, so received stays whole. With no request on the path, get(-1) throws
        // IndexOutOfBoundsException.
        List<GameServers.Request> sent = new ArrayList<GameServers.Request>(GameServers.received);
        sent.removeIf(request -> !request.path.equals(path));
        return sent.get(sent.size() - 1);
    }

    public void close() {
        GameServers.stop();
    }
}
