/*
 * Handles the exit dialog's NO button: reaches the GameController through the dialog and its
 * runner, restores focus, forgets the dialog and resumes the audio paused when it opened.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final ExitConfirmDialog owner;

    ExitCancelListener(ExitConfirmDialog exitConfirmDialog) {
        this.owner = exitConfirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.owner.owner.isFocused = true;
        this.owner.owner.owner.exitDialog = null;
        if (this.owner.owner.owner.audioController != null) {
            this.owner.owner.owner.audioController.resume();
        }
    }
}
