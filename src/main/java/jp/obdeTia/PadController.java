package jp.obdeTia;

/**
 * Gives a virtual pad the first look at each touch. Nothing in the game defines a pad, so it
 * never takes a gesture and isCapturing stays false.
 */
public class PadController {
    GameController game;
    public boolean isCapturing = false;

    public void attach(GameController gameController) {
        game = gameController;
    }

    /**
     * The body is empty: every touch passes on untouched.
     */
    public void onTouch(TouchEvent touchEvent) {
    }
}
