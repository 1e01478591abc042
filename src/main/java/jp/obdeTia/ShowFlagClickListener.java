/*
 * Click handler that only raises the scene controller's closeRankingRequested flag and does no
 * closing itself.
 */
package jp.obdeTia;

import android.view.View;

class ShowFlagClickListener
        implements android.view.View.OnClickListener {
    final RankView owner;

    ShowFlagClickListener(RankView rankView) {
        owner = rankView;
    }

    public void onClick(View view) {
        owner.sceneController.closeRankingRequested = true;
    }
}
