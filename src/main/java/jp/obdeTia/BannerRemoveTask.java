package jp.obdeTia;

import java.util.TimerTask;

/**
 * Delayed callback (posted on the UI thread) that retires a house banner once its display time
 * ends.
 */
class BannerRemoveTask extends TimerTask {

    private final AnimatedImageView view;
    final BannerDisplayTask owner;

    BannerRemoveTask(BannerDisplayTask displayTask, AnimatedImageView animatedImageView) {
        owner = displayTask;
        view = animatedImageView;
    }

    public void run() {
        // Acts only if this view is still the current houseBannerView; a newer banner must not be
        // removed by an older callback.
        if (view == owner.banner.houseBannerView) {
            DebugLog.log("deleteAdsense setHouseBanner adMakedName=", owner.banner.selectedAd);
            owner.banner.needsDelete = true;
            owner.banner.needLoad = true;
            return;
        }
        DebugLog.log("deleteAdsense setHouseBanner not now");
    }
}
