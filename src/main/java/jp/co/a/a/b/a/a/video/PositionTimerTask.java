/*
 * Timer tick that posts a PositionUpdateRunnable to the owner's handler rather than touching views
 * on the Timer thread.
 */
package jp.co.a.a.b.a.a.video;

import java.util.TimerTask;

class PositionTimerTask extends TimerTask {
    final ProgressVideoController owner;

    PositionTimerTask(ProgressVideoController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        this.owner.handler.post(new PositionUpdateRunnable(this));
    }
}
