package jp.obdeTia;

/**
 * Runs 5 seconds after the settings request: with no answer yet, banners and icons start on the
 * defaults.
 */
class DelayedTask implements Runnable {
    final AdDataLoader loader;

    DelayedTask(AdDataLoader loader) {
        this.loader = loader;
    }

    public void run() {
        AdController controller = loader.controller;
        // If fetching has already ended, the defaults are not applied.
        if (!controller.serverFetching) return;
        DebugLog.log("adServerData timeout");
        // Clearing the flag first makes a second run do nothing.
        controller.serverFetching = false;
        controller.refreshBanners();
        controller.showAdIcon();
    }
}
