/*
 * Negative-button handler for the name dialog; it does nothing, so cancelling keeps the stored
 * user name unchanged.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NameCancelListener
        implements android.content.DialogInterface.OnClickListener {
    final NameInputDialog parent;

    NameCancelListener(NameInputDialog dialog) {
        parent = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
