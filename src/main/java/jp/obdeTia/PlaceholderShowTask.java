/*
 * Shows a nearly transparent placeholder image in the banner's layout, then schedules
 * PlaceholderHideTask on the banner's placeholderTimer. That task runs 500 ms later and flags the
 * banner for deletion. The drawable is looked up by the name ad_pr in the app package, and
 * placeholderTimer must be non-null whenever it exists, because the hide task is scheduled on it.
 */
package jp.obdeTia;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;

class PlaceholderShowTask implements Runnable {
    final BannerAd banner;

    PlaceholderShowTask(BannerAd bannerAd) {
 banner = bannerAd;
    }

    public void run() {
        Context applicationContext = banner.host.activity.getApplicationContext();
        int identifier = applicationContext.getResources().getIdentifier("ad_pr", "drawable", banner.host.activity.getApplicationContext().getPackageName());
        // With no such resource, clearing placeholderTimer ends the placeholder sequence.
        if (identifier == 0) {
            banner.placeholderTimer = null;
            return;
        }
        ImageView imageView = new ImageView(banner.host.activity);
        imageView.setImageDrawable(applicationContext.getResources().getDrawable(identifier));
        if (banner.host.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            // Alpha 2 of 255 keeps the view in the layout but almost invisible; API 16 and later
            // use setImageAlpha, older versions setAlpha.
            imageView.setImageAlpha(2);
        } else {
            imageView.setAlpha(2);
        }
        banner.initLayout(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setVisibility(ImageView.VISIBLE);
        banner.placeholderTimer.schedule(new PlaceholderHideTask(this), 500);
    }
}
