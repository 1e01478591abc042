package jp.obdeTia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Exit confirmation. Cancel and NO both restore focus and audio; YES ends the activity. The
 * message is kept in the arguments, so the fragment manager can re-create the dialog with the
 * empty constructor; a re-created one acts on the game that is running then.
 */
public class ExitConfirmDialog extends android.support.v4.app.DialogFragment {
    ExitDialogRunner owner;

    public ExitConfirmDialog() {
    }

    ExitConfirmDialog(ExitDialogRunner exitDialogRunner, String str) {
        this.owner = exitDialogRunner;
        Bundle arguments = new Bundle();
        arguments.putString("message", str);
        setArguments(arguments);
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
        String message = getArguments().getString("message");
        if (this.owner == null) {
            this.owner = new ExitDialogRunner(DataBroadcastReceiver.appState, message);
            this.owner.owner.exitDialog = this;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setNeutralButton("ＮＯ", new ExitCancelListener(this)).setPositiveButton("ＹＥＳ", new ExitConfirmListener(this));
        return builder.create();
    }
}
