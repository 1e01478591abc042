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
        // Guards against repeated taps starting the hide animation more than once before show()
        // resets the flag.
        if (listener.banner.closing) return;
        listener.banner.closing = true;

        TranslateAnimation na = new TranslateAnimation(0, 0,
                0,
                (listener.banner.host.isLandscape ? -100 : -150) * listener.banner.host.fontRenderer.scale);
        na.setDuration(500);
        na.setAnimationListener(new HideAnimationListener(this));
        // The button sits inside a RelativeLayout that belongs to the banner's FrameLayout, so
        // that grandparent is what slides out.
        RelativeLayout pRef = (RelativeLayout) view.getParent();
        if (pRef == null) return;
        FrameLayout pRef2 = (FrameLayout) pRef.getParent();
        if (pRef2 == null) return;
        pRef2.startAnimation(na);
        // The view is made invisible at once, and the running animation still draws the slide-out.
        pRef2.setVisibility(FrameLayout.INVISIBLE);
    }
}
