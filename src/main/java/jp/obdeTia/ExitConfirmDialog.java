package jp.obdeTia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Exit confirmation. Cancel and NO both restore focus and audio; YES ends the activity.
 */
class ExitConfirmDialog extends android.support.v4.app.DialogFragment {
    final ExitDialogRunner owner;

    private final String message;

    ExitConfirmDialog(ExitDialogRunner exitDialogRunner, String str) {
        this.owner = exitDialogRunner;
        this.message = str;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.owner.owner.isFocused = true;
        this.owner.owner.exitDialog = null;
        if (this.owner.owner.audioController != null) {
            this.owner.owner.audioController.resume();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(this.message).setNeutralButton("ＮＯ", new ExitCancelListener(this)).setPositiveButton("ＹＥＳ", new ExitConfirmListener(this));
        return builder.create();
    }
}
