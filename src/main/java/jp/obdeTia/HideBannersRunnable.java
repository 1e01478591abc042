package jp.obdeTia;

/**
 * Applies the hidden flag hideBanners has set on every banner.
 */
class HideBannersRunnable implements Runnable {
    final AdController controller;

    HideBannersRunnable(AdController controller) {
        this.controller = controller;
    }

    public void run() {
        // applyLayout() only reads the flags already set. It touches views, so it must run on the
        // UI thread.
        for (BannerAd b : controller.banners.values())
            b.applyLayout();
    }
}
