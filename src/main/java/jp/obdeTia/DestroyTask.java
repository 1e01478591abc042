/*
 * Logs "destroy" and then calls the banner's onStop; it holds no other state.
 */
package jp.obdeTia;

/**
 * Runnable that stops the banner.
 */
class DestroyTask implements Runnable {
    final BannerAd banner;

    DestroyTask(BannerAd bannerAd) {
banner = bannerAd;
    }

    public void run() {
        DebugLog.log("destroy");
        banner.onStop();
    }
}
