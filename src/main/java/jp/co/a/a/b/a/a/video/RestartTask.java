/*
 * Runnable wrapping the controller's restart() so that it can be posted and run later.
 */
package jp.co.a.a.b.a.a.video;

class RestartTask implements Runnable {
    final BaseVideoController controller;

    RestartTask(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.restart();
    }
}
