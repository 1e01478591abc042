package jp.obdeTia;

import android.content.DialogInterface;

/**
 * YES button: notifies the scene, drops focus and the dialog reference, then finishes the
 * activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ExitConfirmDialog dialog;

    ExitConfirmListener(ExitConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.runner.game.scene.onInit();
        this.dialog.runner.game.isFocused = false;
        this.dialog.runner.game.exitDialog = null;
        this.dialog.runner.game.activity.finish();
    }
}
