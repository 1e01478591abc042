package jp.obdeTia;

/**
 * Builds the ranking's views on the UI thread, then puts back the load state drawRanking held
 * back, unless an answer has moved it on meanwhile.
 */
class StateRunnable implements Runnable {
    final RankView owner;
    private final int state;

    StateRunnable(RankView rankView, int state) {
        owner = rankView;
        this.state = state;
    }

    public void run() {
        owner.buildViews();
        if (owner.loadState == 0) {
            owner.loadState = state;
        }
    }
}
