package jp.obdeTia;

/**
 * The title screen is showing (the intro's end, the ranking closed): the title banner shows.
 */
class ShowAdNowRunnable implements Runnable {
    final AdController controller;

    ShowAdNowRunnable(AdController controller) {
        this.controller = controller;
    }

    public void run() {
        if (controller.host.titleBanner != null) controller.host.titleBanner.show();
    }
}
