/*
 * Runnable that clears the ranking view's views and then leaves the ranking scene, which makes
 * later ranking replies get dropped.
 */
package jp.obdeTia;

class ResetTask
        implements Runnable {
    final RankView owner;

    ResetTask(RankView rankView) {
        owner = rankView;
    }

    public void run() {
        owner.clearViews();
        owner.sceneController.rankingScene = false;
    }
}
