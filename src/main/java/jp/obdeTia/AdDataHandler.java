package jp.obdeTia;

import jp.obdeTia.parse.ResponseCallback;

/**
 * Answer of the ad settings request: "name~count~..." goes to loadConfig, then banners and icons
 * start. A failed request starts them on the defaults.
 */
class AdDataHandler extends ResponseCallback {
    final AdDataLoader loader;

    AdDataHandler(AdDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body) {
        DebugLog.log("adServerData", body);
        // The config is loaded before start, so banners and icons use it.
        loader.controller.loadConfig(body);
        start();
    }

    @Override
    public void onFailure(String error) {
        DebugLog.log("adServerData failed", error);
        start();
    }

    private void start() {
        AdController controller = loader.controller;
        // Cleared on failure too, before banners and icons start.
        controller.serverFetching = false;
        controller.refreshBanners();
        controller.showAdIcon();
    }
}
