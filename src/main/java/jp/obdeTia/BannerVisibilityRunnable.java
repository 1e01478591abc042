package jp.obdeTia;

/**
 * Applies one banner's hidden flag, alignment and offsets on the UI thread.
 */
class BannerVisibilityRunnable implements Runnable {
    final AdController controller;
    private final BannerAd banner;

    BannerVisibilityRunnable(AdController controller, BannerAd banner) {
        this.controller = controller;
        this.banner = banner;
    }

    public void run() {
        // applyLayout() touches views, so this runs on the UI thread via setAlignY() and
        // setOffsets().
        banner.applyLayout();
    }
}
