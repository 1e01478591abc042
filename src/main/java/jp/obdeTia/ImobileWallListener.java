package jp.obdeTia;

import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * The i-mobile wall has closed: banners and icons come back.
 */
class ImobileWallListener extends ImobileSdkAdListener {
    final AdController controller;

    ImobileWallListener(AdController controller) {
        this.controller = controller;
    }

    public void onAdCloseCompleted() {
        DebugLog.log("imobile wall closed");
        // The wall flag is cleared before banners and icons come back.
        controller.imobileWallShown = false;
        controller.refreshBanners();
        controller.showAdIcon();
    }
}
