package jp.obdeTia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;

/**
 * Forgets an icon's move once it has ended; the icon stays where the animation left it.
 */
class IconAnimatorListener extends AnimatorListenerAdapter {
    final AdController controller;
    private final FrameLayout layout;
    private final Integer id;

    IconAnimatorListener(AdController controller, FrameLayout layout, Integer id) {
        this.controller = controller;
        this.layout = layout;
        this.id = id;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        DebugLog.log("icon moved", id, layout.getTranslationX(), layout.getTranslationY());
        // Only running moves stay in iconAnimators. The logged translation is where the icon
        // stopped.
        controller.iconAnimators.remove(id);
    }
}
