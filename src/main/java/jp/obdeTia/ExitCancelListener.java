package jp.obdeTia;

import android.content.DialogInterface;

/**
 * NO button: restores focus, forgets the dialog and resumes audio.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    final ExitConfirmDialog dialog;

    ExitCancelListener(ExitConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.runner.game.isFocused = true;
        this.dialog.runner.game.exitDialog = null;
        if (this.dialog.runner.game.audioController != null) {
            this.dialog.runner.game.audioController.resume();
        }
    }
}
