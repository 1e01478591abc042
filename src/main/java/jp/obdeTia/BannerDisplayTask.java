package jp.obdeTia;

import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.LinearLayout;

/**
 * Runs with a static image or a GIF Movie: builds the banner view, lays it out and schedules its
 * removal.
 */
class BannerDisplayTask implements Runnable {

    private final String adId;

    private final Drawable image;

    private final Movie movie;
    final BannerAd host;

    BannerDisplayTask(BannerAd bannerAd, String str, Drawable drawable, Movie movie2) {

        host = bannerAd;
        adId = str;

        image = drawable;

        movie = movie2;
    }

    public void run() {
        // An ad id missing from bannerItems shows nothing and only asks for a new load.
        BannerItem findByName = BannerItem.findByName(host.host.bannerItems, adId);
        if (findByName != null) {
            // A non-null Drawable takes precedence; the Movie is used only when image is null.
            if (image != null) {
                // The click target is a store link to findByName.text: an Amazon link when
                // settings.isAmazon, otherwise a Play market link.
                if (host.settings.isAmazon) {
                    AnimatedImageView animatedImageView = new AnimatedImageView(host.host.activity, image, new StringBuilder("amzn://apps/android?p=").append(findByName.text).toString());
                    host.adView = animatedImageView;
                    host.loadingAd = animatedImageView;
                } else {
                    AnimatedImageView animatedImageView2 = new AnimatedImageView(host.host.activity, image, new StringBuilder("market://details?id=").append(findByName.text).toString());
                    host.adView = animatedImageView2;
                    host.loadingAd = animatedImageView2;
                }
            } else {
                if (host.settings.isAmazon) {
                    AnimatedImageView animatedImageView3 = new AnimatedImageView(host.host.activity, movie, new StringBuilder("amzn://apps/android?p=").append(findByName.text).toString());
                    host.adView = animatedImageView3;
                    host.loadingAd = animatedImageView3;
                } else {
                    AnimatedImageView animatedImageView4 = new AnimatedImageView(host.host.activity, movie, new StringBuilder("market://details?id=").append(findByName.text).toString());
                    host.adView = animatedImageView4;
                    host.loadingAd = animatedImageView4;
                }
                // Only the Movie path sets a draw size: ad width and adSize are in layout units
                // and are multiplied by the display scale.
                AnimatedImageView animatedImageView5 = host.loadingAd;
                float width = (float) host.getAdWidth();
                float f = host.host.fontRenderer.scale;
                animatedImageView5.setDrawSize((int) (width * f), (int) (((float) host.adSize) * f));
            }
            host.loadingAd.url = adId;
            AnimatedImageView loadingAd = host.loadingAd;
            StringBuilder sb = new StringBuilder("banner");
            sb.append(host.adSize);
            loadingAd.slot = sb.toString();
            host.loadingAd.host = host.host;
            // Minimum size uses the same scaled dimensions, e.g. width 320 at scale 2.0 gives 640
            // px.
            host.loadingAd.setMinimumWidth((int) (((float) host.getAdWidth()) * host.host.fontRenderer.scale));
            host.loadingAd.setMinimumHeight((int) (((float) host.adSize) * host.host.fontRenderer.scale));
            host.initLayout(host.loadingAd, new LinearLayout.LayoutParams(-2, -2));
            host.adShown = true;
            // Removal is checked after 3 s with AdConfig.shortDelay, otherwise 10 s, on this (UI)
            // thread's queue rather than a new timer thread each display.
            new Handler().postDelayed(new BannerRemoveTask(this, host.loadingAd), (long) ((AdConfig.shortDelay ? 3 : 10) * 1000));
        } else {
            host.needLoad = true;
        }
    }
}
