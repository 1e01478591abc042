package jp.obdeTia;

import java.util.TimerTask;

/**
 * Ends the placeholder: flags the banner for deletion and clears placeholderTimer.
 */
class PlaceholderHideTask extends TimerTask {
    final PlaceholderShowTask owner;

    PlaceholderHideTask(PlaceholderShowTask showTask) {
        owner = showTask;
    }

    public void run() {
        DebugLog.log("fakeTimer=null");
        owner.banner.needsDelete = true;
        owner.banner.placeholderTimer = null;
    }
}
