/*
 * Runnable that builds and shows an alert dialog on the game activity, holding an EditText
 * prefilled with the current user name; NameConfirmListener reads nameField back when OK is
 * pressed.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.widget.EditText;

class NameInputDialog
        implements Runnable {
    final RankView owner;
    public EditText nameField;

    NameInputDialog(RankView rankView) {
        owner = rankView;
    }

    public void run() {
        // A new field is made on each run, so nameField always points at the field of the most
        // recent dialog.
        nameField = new EditText(owner.game.activity);
        if (owner.game.userName != null) {
            nameField.setText(owner.game.userName);
        }
        (new android.app.AlertDialog.Builder(owner.game.activity))
                .setTitle(GameController.isJapanese ? "\u3042\u306A\u305F\u306E\u540D\u524D" : "your name")
                .setView(nameField)
                .setPositiveButton("OK", new NameConfirmListener(this))
                .setNegativeButton("Cancel", new NameCancelListener(this)).show();
    }
}
