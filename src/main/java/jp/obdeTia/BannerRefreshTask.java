/*
 * TimerTask that, on each firing, posts the banner's ad restart to the activity's UI thread.
 */
package jp.obdeTia;

import java.util.TimerTask;

class BannerRefreshTask extends TimerTask {
    final BannerAd banner;

    BannerRefreshTask(BannerAd banner){
      super();
      this.banner = banner;
    }

    @Override public void run() {
      banner.host.activity.runOnUiThread(new BannerRefreshRunnable(this));
    }

  }
