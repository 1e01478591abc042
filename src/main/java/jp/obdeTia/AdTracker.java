package jp.obdeTia;

import jp.tjkapp.adfurikunsdk.IntersAdListener;

/**
 * Listener of the adfurikun interstitials. Slot 1 is the end-of-app ad: its end button closes
 * the game; slot 0 (the cut-in) just closes.
 */
class AdTracker implements IntersAdListener {
    final GameController host;

    AdTracker(GameController host) {
        this.host = host;
    }

    public void onIntersAdClose(int index) {
        DebugLog.log("onIntersAdClose", index);
        if (index == 1) host.activity.finish();
    }
}
