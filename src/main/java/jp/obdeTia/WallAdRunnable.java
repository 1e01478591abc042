package jp.obdeTia;

import com.amoad.amoadsdk.AMoAdSdk;

import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;

/**
 * Opens the offer wall of the picked network. The wall leaves the game, so the wall cut-in count
 * is ticked on return (onResume); the i-mobile wall ticks nothing.
 */
class WallAdRunnable implements Runnable {
    final AdController controller;
    private final String name;

    WallAdRunnable(AdController controller, String name) {
        this.controller = controller;
        this.name = name;
    }

    public void run() {
        GameController host = controller.host;
        // The i-mobile wall returns before resumeCutinPending is set, so it ticks no cut-in on
        // return.
        if (name.equals("wallIMOBILE")) {
            controller.showImobileWall();
            return;
        }
        if (name.equals("wallAMOAD")) {
            AMoAdSdk.showWall(host.activity);
        } else if (name.equals("wallADFURI")) {
            AdfurikunWallAd.showWallAd(host.activity);
        } else if (name.equals("PRadmob")) {
            // Until the interstitial has loaded, nothing is shown and nothing is flagged.
            if (controller.interstitialAd == null || !controller.interstitialAd.isLoaded()) return;
            controller.interstitialAd.show();
            // The next interstitial is requested straight after showing, ready for the next pick.
            controller.loadAdmobInterstitial();
        }
        controller.resumeCutinPending = true;
    }
}
