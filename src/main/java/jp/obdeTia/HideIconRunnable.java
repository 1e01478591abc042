package jp.obdeTia;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Takes the icon ads off screen (they stay placed for the next show) along with the title
 * banner.
 */
class HideIconRunnable implements Runnable {
    final AdController controller;

    HideIconRunnable(AdController controller) {
        this.controller = controller;
    }

    public void run() {
        for (Object o : controller.iconLayouts.values()) {
            FrameLayout layout = (FrameLayout) o;
            // Layouts are only detached and stay in iconLayouts. The next placement of the same
            // slot replaces them.
            if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
        }
        // Loading is stopped while the icons are hidden.
        if (controller.iconLoader != null) controller.iconLoader.stopLoading();
        if (controller.host.titleBanner != null) controller.host.titleBanner.hide();
    }
}
