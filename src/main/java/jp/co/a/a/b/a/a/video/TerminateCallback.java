/*
 * Installed as the media view's terminate listener in attachContext; on termination it cancels the
 * owner's position timer so that ticks stop.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.talrolor.callback.Callback;

class TerminateCallback extends Callback {
    final ProgressVideoController owner;

    TerminateCallback(ProgressVideoController controller) {
        this.owner = controller;
    }

    @Override
    public void completionBlock() {
        super.completionBlock();
        this.owner.cancelTimer();
    }
}
