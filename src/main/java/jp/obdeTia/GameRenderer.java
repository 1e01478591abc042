package jp.obdeTia;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread's loop: sets up the view, restores textures in a new context, and runs one game
 * frame per call at config.fps.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
    GameController game;
    private long lastFrameTime = 0;

    public void attach(GameController gameController) {
        game = gameController;
    }

    /**
     * A new GL context has no textures: the scene's sets and own textures, the rank cards and the
     * number strip are uploaded again (the intro loads the cards the first time).
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GameController.gl = (javax.microedition.khronos.opengles.GL11) gl;
        BaseScene scene = game.sceneManager;
        scene.reloadTextures();
        for (Texture texture : new Texture[]{scene.opTexture, scene.alertTexture, scene.biglogoTexture,
                scene.fingerTexture, scene.cardButtonTexture}) {
            if (texture != null) {
                texture.reload(game.activity);
            }
        }
        // While the intro runs, the intro loads the cards itself.
        if (!game.sceneManager.running) {
            game.rankView.reloadCards();
        }
        // The number texture is rebuilt only if it existed before the context was lost.
        if (game.displayHelper.numberTexture != null) {
            game.displayHelper.rebuildNumberTexture();
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GameController.surfaceWidth = width;
        GameController.surfaceHeight = height;
        game.displayHelper.setup(gl);
    }

    public void onDrawFrame(GL10 gl) {
        // Holds the frame rate: waits out what is left of this frame's share of a second.
        long wait = 1000L / game.config.fps - (System.currentTimeMillis() - lastFrameTime);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                // Ignore
            }
        }
        // Taken after the sleep, so the next wait is measured from the start of this frame's work.
        lastFrameTime = System.currentTimeMillis();
        BaseScene scene = game.sceneManager;
        game.displayHelper.clearScreen();
        scene.updateBackground();
        if (scene.running) {
            scene.drawIntroAnimation();
        } else {
            scene.onUpdate();
            // The step is fixed at 1/fps, not the real time elapsed.
            scene.onTimeStep(1.0f / game.config.fps);
            if (scene.rankingScene) {
                game.rankView.drawRanking();
            } else {
                game.rankView.update();
                game.rankView.draw();
            }
            scene.onLateUpdate();
        }
        // The finger is drawn last so it sits above both the intro and the game.
        scene.drawFinger();
        game.frameCount++;
    }
}
