/*
 * GL view that hands every touch event to GameController.recordTouch and returns true, so it
 * receives the whole gesture, including moves and ups after the down.
 */
package jp.obdeTia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView {
    final GameController controller;

    GameSurfaceView(GameController gameController, Context context) {
        super(context);
        this.controller = gameController;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.controller.recordTouch(motionEvent);
        return true;
    }
}
