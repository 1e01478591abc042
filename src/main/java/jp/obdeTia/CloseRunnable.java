/*
 * Slides the top banner up and out after a close tap, on the UI thread. It walks from the touched
 * close button to its RelativeLayout and then to topLayout, matching how TitleUpperBanner.show
 * nests them.
 */
package jp.obdeTia;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class CloseRunnable implements Runnable {
    final CloseTouchListener listener;
    private final View view;

    CloseRunnable(CloseTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        // closing blocks repeat taps until show() clears it, and it stays set even when a parent
        // lookup below returns early.
        if (listener.banner.closing) return;
        listener.banner.closing = true;

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                0,
                (listener.banner.host.isLandscape ? -100 : -150) * listener.banner.host.displayHelper.scale);
        animation.setDuration(500);
        animation.setAnimationListener(new HideAnimationListener(this));
        RelativeLayout closeLayout = (RelativeLayout) view.getParent();
        if (closeLayout == null) return;
        FrameLayout topLayout = (FrameLayout) closeLayout.getParent();
        if (topLayout == null) return;
        topLayout.startAnimation(animation);
        topLayout.setVisibility(FrameLayout.INVISIBLE);
    }
}
