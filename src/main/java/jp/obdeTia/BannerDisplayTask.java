/*
 * Builds and shows a house banner from an ad id plus either a still Drawable or an animated Movie.
 * It looks the id up in the host's banner items and wraps the media in an AnimatedImageView whose
 * click target is a store link. That view is installed as both adView and houseBannerView, then
 * sized, laid out and marked shown. It then posts a BannerRemoveTask holding this view, which
 * later retires it only if it is still the current house banner.
 */
package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.LinearLayout;

class BannerDisplayTask implements Runnable {

    private final String adId;

    private final Drawable image;

    private final Movie movie;
    final BannerAd banner;

    BannerDisplayTask(BannerAd bannerAd, String adId, Drawable drawable, Movie movie) {

        banner = bannerAd;
        this.adId = adId;

        image = drawable;

        this.movie = movie;
    }

    public void run() {
        // An ad id missing from bannerItems shows nothing and only asks for a new load.
        BannerItem item = BannerItem.findByName(banner.host.bannerItems, adId);
        if (item != null) {
            // A non-null image takes priority over movie.
            if (image != null) {
                // The click target is a store link to item.packageName: an Amazon link when
                // settings.isAmazon, otherwise a Play market link.
                if (banner.settings.isAmazon) {
                    AnimatedImageView view = new AnimatedImageView(banner.host.activity, image, new StringBuilder("amzn://apps/android?p=").append(item.packageName).toString());
                    banner.adView = view;
                    banner.houseBannerView = view;
                } else {
                    AnimatedImageView view = new AnimatedImageView(banner.host.activity, image, new StringBuilder("market://details?id=").append(item.packageName).toString());
                    banner.adView = view;
                    banner.houseBannerView = view;
                }
            } else {
                if (banner.settings.isAmazon) {
                    AnimatedImageView view = new AnimatedImageView(banner.host.activity, movie, new StringBuilder("amzn://apps/android?p=").append(item.packageName).toString());
                    banner.adView = view;
                    banner.houseBannerView = view;
                } else {
                    AnimatedImageView view = new AnimatedImageView(banner.host.activity, movie, new StringBuilder("market://details?id=").append(item.packageName).toString());
                    banner.adView = view;
                    banner.houseBannerView = view;
                }
                // Only movie-backed views get an explicit draw size: adWidth and adSize are design
                // units multiplied by the display scale, e.g. width 320, adSize 50 and scale 1.5
                // give 480 x 75.
                AnimatedImageView animatedImageView5 = banner.houseBannerView;
                float width = (float) banner.getAdWidth();
                float f = banner.host.displayHelper.scale;
                animatedImageView5.setDrawSize((int) (width * f), (int) (((float) banner.adSize) * f));
            }
            banner.houseBannerView.adId = adId;
            AnimatedImageView loadingAd = banner.houseBannerView;
            // slot becomes "banner" followed by adSize, e.g. "banner50".
            StringBuilder sb = new StringBuilder("banner");
            sb.append(banner.adSize);
            loadingAd.slot = sb.toString();
            banner.houseBannerView.host = banner.host;
            // The minimum size uses the same scaled dimensions, so a still-image banner is also
            // laid out at least at the banner's pixel size.
            banner.houseBannerView.setMinimumWidth((int) (((float) banner.getAdWidth()) * banner.host.displayHelper.scale));
            banner.houseBannerView.setMinimumHeight((int) (((float) banner.adSize) * banner.host.displayHelper.scale));
            banner.initLayout(banner.houseBannerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            banner.adShown = true;
            // Removal is checked after 3 s with AdConfig.shortDelay, otherwise 10 s, on this (UI)
            // thread's queue rather than a new timer thread each display.
            new Handler().postDelayed(new BannerRemoveTask(this, banner.houseBannerView), (long) ((AdConfig.shortDelay ? 3 : 10) * 1000));
        } else {
            banner.needLoad = true;
        }
    }
}
