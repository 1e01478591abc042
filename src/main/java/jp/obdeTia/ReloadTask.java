/*
 * Runnable that tells the ranking view's ad controller to resume ads when run.
 */
package jp.obdeTia;

class ReloadTask
        implements Runnable {
    final RankView owner;

    ReloadTask(RankView rankView) {
        owner = rankView;
    }

    public void run() {
        owner.adController.resumeAds();
    }
}
