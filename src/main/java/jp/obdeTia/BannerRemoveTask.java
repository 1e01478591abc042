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
        // Acts only if this view is still the current loadingAd; a newer banner must not be
        // removed by an older callback.
        if (view == owner.host.loadingAd) {
            DebugLog.log("deleteAdsense setHouseBanner adMakedName=", owner.host.selectedAd);
            owner.host.needsDelete = true;
            owner.host.needLoad = true;
            return;
        }
        DebugLog.log("deleteAdsense setHouseBanner not now");
    }
}
