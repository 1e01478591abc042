/*
 * Builds a non-cancelable alert dialog from the stored texts when run, and routes each button
 * press to a hook that does nothing unless a subclass overrides it.
 */
package jp.obdeTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A dialog with up to three buttons, shown on the UI thread by Prefs.showAlert; a null button
 * text leaves that button out. Subclasses override the button hooks.
 */
public class AlertTask implements Runnable, DialogInterface.OnClickListener {
    /**
     * The constructor doesn't set this, so it must be assigned before run, which builds the dialog
     * with it.
     */
    Activity activity;
    String title;
    String message;
    String positiveText;
    String negativeText;
    String neutralText;

    public AlertTask(String title, String message, String positiveText, String negativeText, String neutralText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
    }

    public void run() {
        // Not cancelable, so back or a tap outside can't dismiss it; it closes only through a
        // button, which always calls a hook.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, this);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, this);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, this);
        }
        builder.create().show();
    }

    /**
     * This one listener serves all three buttons, so which tells them apart; any other value calls
     * no hook.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onPositive();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            onNegative();
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            onNeutral();
        }
    }

    public void onPositive() {
    }

    public void onNegative() {
    }

    public void onNeutral() {
    }
}
