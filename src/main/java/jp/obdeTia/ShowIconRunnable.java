package jp.obdeTia;

import android.widget.FrameLayout;

/**
 * Puts the placed icon ads back on screen and restarts their loading.
 */
class ShowIconRunnable implements Runnable {
    final AdController controller;

    ShowIconRunnable(AdController controller) {
        this.controller = controller;
    }

    public void run() {
        for (Object o : controller.iconLayouts.values()) {
            FrameLayout layout = (FrameLayout) o;
            if (layout.getParent() == null) controller.host.rootLayout.addView(layout);
        }
        if (controller.iconLoader != null) controller.iconLoader.startLoading();
    }
}
