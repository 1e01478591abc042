package jp.obdeTia;

import android.view.View;

class CardNavClickListener implements View.OnClickListener {
    final RankView owner;
    private final int pageStep;

    CardNavClickListener(RankView rankView, int pageStep) {
        owner = rankView;
        this.pageStep = pageStep;
    }

    public void onClick(View view) {
        if (owner.pendingPageTurn == 0) {
            int mode = owner.currentMode;
            owner.pageOffset = pageStep;
            int nextMode = -1;
            if (owner.config.cardTable[mode] + owner.pageOffset >= 0
                    && owner.config.cardTable[mode] + owner.pageOffset < owner.config.cardTable.length) {
                nextMode = owner.modeAtLevel(owner.config.cardTable[mode] + owner.pageOffset);
            }
            DebugLog.log("nextNo,tmpGKcardNum", Integer.valueOf(mode), Integer.valueOf(owner.pageOffset),
                    Integer.valueOf(nextMode), Integer.valueOf(owner.maxUnlocked));
            if (nextMode >= 0 && owner.config.cardTable[nextMode] < owner.maxUnlocked) {
                if (owner.modeLayouts[mode] != null) {
                    owner.modeLayouts[mode].removeAllViews();
                }
                owner.updateNavButtons(nextMode);
                owner.pendingPageTurn = 1;
                owner.soundPlayer.refresh(owner.sceneController.sceneId);
            } else if (owner.adController.hasWallAd()) {
                owner.adController.showWallAd();
                owner.soundPlayer.refresh(owner.sceneController.sceneId);
            }
        }
    }
}
