/*
 * Handles the stop-all broadcast for one controller. It first unregisters itself, then shows the
 * end frame and restarts the player. It skips that step when the sender hash equals this
 * controller's or when displayMode is "full".
 */
package jp.co.a.a.b.a.a.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import jp.co.talrolor.log.DebugLog;

class StopVideoReceiver extends BroadcastReceiver {
    final ProgressVideoController controller;

    StopVideoReceiver(ProgressVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as 0.
        int intExtra = intent.getIntExtra("SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", 0);
        // Unregistering on every receipt means later broadcasts are ignored until attachContext
        // registers the receiver again.
        LocalBroadcastManager.getInstance(this.controller.activity).unregisterReceiver(this.controller.stopReceiver);
        if (intExtra != this.controller.hashCode() && !"full".equals(this.controller.videoInfo.displayMode)) {
            DebugLog.log("ログ senderHashCode_" + intExtra + " this.hashCode()_" + this.controller.hashCode() + " vastAd " + this.controller.videoInfo.vastAd);
            this.controller.showEndFrame();
            this.controller.restart();
        }
    }
}
