/*
 * Runs the banner's ad restart on the UI thread for BannerRefreshTask.
 */
package jp.obdeTia;

class BannerRefreshRunnable implements Runnable {
    final BannerRefreshTask task;

    BannerRefreshRunnable(BannerRefreshTask task){
      this.task = task;
    }

    @Override public void run() {
      task.banner.startAdsense();
    }
  }
