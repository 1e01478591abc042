package jp.obdeTia;

/**
 * Rebuilds the list on the UI thread; state 3 then lets drawRanking show it. A page turn that
 * asked for another build meanwhile keeps its state.
 */
class ResetRunnable implements Runnable {
    final RankView owner;

    ResetRunnable(RankView rankView) {
        owner = rankView;
    }

    public void run() {
        owner.rebuildList();
        if (owner.loadState == 2) {
            owner.loadState = 3;
        }
    }
}
