/*
 * Runs the game once as a start command: up to 400 frames, ending 30 frames after the scene takes
 * over from the intro, with a draw summary every tenth frame. It then prints the analytics hits,
 * each request the game servers received and the ad counts, and saves a PNG of the window's decor
 * view, all printed together at the end.
 */
package jp.obdeTia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import gameservers.GameServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): starts the launcher activity under Robolectric with the
 * servers stand-in, runs the game loop past the intro, writes target/run/window.png and prints
 * what the frames drew, the analytics hits and the ad settings fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        ShellHost host = new ShellHost();
        try {
            StringBuilder out = new StringBuilder("== frames\n");
            int frame = 0;
            int sceneFrom = -1;
            // Frame 400 ends a run whose intro never ends; otherwise a takeover at frame 120 ends
            // the loop after frame 149.
            while (frame < 400 && (sceneFrom < 0 || frame < sceneFrom + 30)) {
                host.device.reset();
                // Read before the frame runs, so the frame that ends the intro still counts as
                // intro; frame 0 counts as intro whatever the flag.
                boolean intro = host.game.sceneManager.running || frame == 0;
                host.frames(1);
                if (!intro && sceneFrom < 0) {
                    sceneFrom = frame;
                    out.append("-- the scene takes over at frame ").append(frame).append('\n');
                }
                if (frame % 10 == 0 || frame == sceneFrom) {
                    out.append("frame ").append(frame).append(intro ? " intro: " : " scene: ")
                            .append(host.device.summary())
                            .append(host.game.audioController.isPlaying() ? ", sound playing" : "").append('\n');
                }
                frame++;
            }
            // Waits up to ten seconds for the ad settings fetch so its requests and counts make
            // the output; the result is ignored.
            host.await(() -> !host.game.adController.serverFetching);
            out.append("== analytics hits\n");
            for (Map<String, String> hit : GoogleAnalytics.getInstance(host.activity).getHits()) {
                out.append(hit).append('\n');
            }
            out.append("== ad settings fetched\n");
            for (GameServers.Request request : GameServers.received) {
                out.append(request).append('\n');
            }
            out.append(host.game.adController.adCounts).append('\n');

            View window = host.activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/run/window.png");
            // Creates target/run if needed; the result is not checked.
            png.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            out.append("== window: ").append(png.getPath()).append('\n');
            System.out.println(out);
        } finally {
            // In finally, so a failing run still stops the servers.
            host.close();
        }
    }
}
