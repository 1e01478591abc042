/*
 * Click handler for a card navigation button: it records its fixed offset as the view's page
 * offset and finds the mode for the card that many steps from the current one. If that card is
 * unlocked, it starts a page turn to it; otherwise it shows a wall ad when one is available.
 */
package jp.obdeTia;

import android.view.View;

class CardNavClickListener implements View.OnClickListener {
    final RankView owner;
    private final int cardIndex;

    CardNavClickListener(RankView rankView, int index) {
        owner = rankView;
        cardIndex = index;
    }

    public void onClick(View view) {
        // A nonzero pendingPageTurn means a turn is already in progress, so the click is ignored
        // until it is cleared.
        if (owner.pendingPageTurn == 0) {
            int cfgIdx = owner.currentMode;
            owner.pageOffset = cardIndex;
            int nextIdx = -1;
            // Bounds check on the target card position. For example, cardTable[cfgIdx] 3 with
            // offset -1 gives 2, which goes to modeAtLevel only if 0 <= 2 < cardTable.length;
            // otherwise nextIdx stays -1.
            if (owner.config.cardTable[cfgIdx] + owner.pageOffset >= 0
                    && owner.config.cardTable[cfgIdx] + owner.pageOffset < owner.config.cardTable.length) {
                nextIdx = owner.modeAtLevel(owner.config.cardTable[cfgIdx] + owner.pageOffset);
            }
            DebugLog.log("nextNo,tmpGKcardNum", Integer.valueOf(cfgIdx), Integer.valueOf(owner.pageOffset),
                    Integer.valueOf(nextIdx), Integer.valueOf(owner.maxUnlocked));
            // The turn happens only when the target card's value is below maxUnlocked.
            if (nextIdx >= 0 && owner.config.cardTable[nextIdx] < owner.maxUnlocked) {
                if (owner.modeLayouts[cfgIdx] != null) {
                    owner.modeLayouts[cfgIdx].removeAllViews();
                }
                owner.updateNavButtons(nextIdx);
                owner.pendingPageTurn = 1;
                owner.soundPlayer.refresh(owner.sceneController.sceneId);
            } else if (owner.adController.hasWallAd()) {
                owner.adController.showWallAd();
                owner.soundPlayer.refresh(owner.sceneController.sceneId);
            }
        }
    }
}
