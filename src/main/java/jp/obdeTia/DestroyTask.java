package jp.obdeTia;

/**
 * Runnable that stops the banner host.
 */
class DestroyTask implements Runnable {
    final BannerAd host;

    DestroyTask(BannerAd bannerAd) {
host = bannerAd;
    }

    public void run() {
        DebugLog.log("destroy");
        host.onStop();
    }
}
