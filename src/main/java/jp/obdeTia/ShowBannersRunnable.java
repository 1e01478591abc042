package jp.obdeTia;

class ShowBannersRunnable implements Runnable {
    final AdController controller;

    ShowBannersRunnable(AdController controller) {
        this.controller = controller;
    }

    public void run() {
        for (BannerAd b : controller.banners.values())
            b.startAdsense();
    }
}
