/*
 * After the close slide-out ends, asks the banner to load its next item, but only once the banner
 * has completed at least one slide-in since its last setIconImage.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final CloseRunnable runnable;

    HideAnimationListener(CloseRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (runnable.listener.banner.shownCount > 0) runnable.listener.banner.load();
    }
}
