package jp.obdeTia;

import jp.tjkapp.adfurikunsdk.AdfurikunIntersAdListener;

/**
 * Listener of the adfurikun interstitials. Slot 1 is the end-of-app ad: its end button (the
 * custom button) closes the game; closing any ad just returns to it.
 */
class AdTracker implements AdfurikunIntersAdListener {
    final GameController host;

    AdTracker(GameController host) {
        this.host = host;
    }

    public void onIntersAdClose(int index) {
        // Closing only logs.
        DebugLog.log("onIntersAdClose", index);
    }

    public void onIntersAdCustomButton(int index) {
        DebugLog.log("onIntersAdCustomButton", index);
        // Custom buttons of other slots only log.
        if (index == 1) host.activity.finish();
    }
}
