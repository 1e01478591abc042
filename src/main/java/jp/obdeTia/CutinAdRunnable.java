/*
 * Shows the cut-in whose tag matches the name. Adfurikun and AdMob show only when an ad has
 * finished loading; i-mobile and DirectTap are called without that check. A name that matches no
 * tag shows nothing.
 */
package jp.obdeTia;

import com.directtap.DirectTap;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

/**
 * Shows the cut-in (interstitial) of the picked network; slot 0 of adfurikun is the cut-in, slot
 * 1 the end-of-app ad.
 */
class CutinAdRunnable implements Runnable {
    final AdController controller;
    private final String name;

    CutinAdRunnable(AdController controller, String name) {
        this.controller = controller;
        this.name = name;
    }

    public void run() {
        GameController host = controller.host;
        if (name.equals("cutADFURI")) {
            if (AdfurikunIntersAd.isLoadFinished(0))
                AdfurikunIntersAd.showIntersAd(host.activity, 0, controller.listener);
        } else if (name.equals("cutADMOB")) {
            if (controller.interstitialAd != null && controller.interstitialAd.isLoaded()) {
                controller.interstitialAd.show();
                // Asks for the next AdMob interstitial as soon as one is shown, so a later cut-in
                // has one ready. When none has loaded, nothing is shown or requested here.
                controller.loadAdmobInterstitial();
            }
        } else if (name.equals("cutIMOBILE")) {
            ImobileSdkAd.showAd(host.activity, controller.config.imobileCutinSpotId);
        } else if (name.equals("cutDTAP")) {
            DirectTap.showFullScreen(host.activity);
        }
    }
}
