/*
 * After the banner's slide-in ends, restarts the show countdown and raises countMax by one, which
 * is saved and then capped at countLimit.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final TitleUpperBanner banner;

    ShowAnimationListener(TitleUpperBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!banner.topLayoutHidden) {
            banner.showCounter = 0;
            banner.countMax++;
            banner.host.prefs.saveInt("TitleUpperView", "countMax", banner.countMax);
            banner.shownCount++;
            // The cap comes after the save, e.g. countMax 5 with limit 5 saves 6 but keeps 5 here.
            if (banner.countMax > banner.countLimit)
                banner.countMax = banner.countLimit;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
