/*
 * Carries the icon offsets, their count and the first slot to AdController.animateIcons, which
 * moves the icons when this runnable is run.
 */
package jp.obdeTia;

class IconAnimateRunnable implements Runnable {
    final AdController controller;
    private final float[][] offsets;
    private final int count;
    private final int first;

    IconAnimateRunnable(AdController controller, float[][] fs, int n, int offset) {
        this.controller = controller;
        offsets = fs;
        count = n;
        first = offset;
    }

    public void run() {
        controller.animateIcons(offsets, count, first);
    }
}
