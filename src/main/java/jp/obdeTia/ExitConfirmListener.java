/*
 * Handles the exit dialog's YES button: calls the scene manager's onInit, marks the game
 * unfocused, forgets the dialog and finishes the activity.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ExitConfirmDialog owner;

    ExitConfirmListener(ExitConfirmDialog exitConfirmDialog) {
        this.owner = exitConfirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.owner.owner.sceneManager.onInit();
        this.owner.owner.owner.isFocused = false;
        this.owner.owner.owner.exitDialog = null;
        this.owner.owner.owner.activity.finish();
    }
}
