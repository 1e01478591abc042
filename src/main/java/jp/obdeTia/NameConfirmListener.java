/*
 * Positive-button handler for the name dialog that reads the typed text, replaces control
 * characters with spaces, saves the result under the generic and the three per-language name keys,
 * and refreshes the ranking list.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NameConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final NameInputDialog parent;

    NameConfirmListener(NameInputDialog dialog) {
        parent = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        parent.owner.game.userName =
                parent.nameField.getText().toString();
        // Empty input sets the name to "" but skips the save, so the stored name keeps its earlier
        // value.
        if (parent.owner.game.userName == null || parent.owner.game.userName.equals("")
                || parent.owner.game.userName.length() == 0) {
            parent.owner.game.userName = "";
        } else {
            char[] chars = parent.owner.game.userName.toCharArray();
            // Every character below a space (for example tab or newline) becomes a space, so the
            // saved name stays on one line.
            for (int j = 0; j < chars.length; j++) {
                if (chars[j] < ' ') {
                    chars[j] = ' ';
                }
            }
            parent.owner.game.userName = String.valueOf(chars);
            parent.owner.saveStore.saveString("userName", parent.owner.game.userName);
            // The same name goes to all three language keys, so RankingRequest finds it whichever
            // language it picks.
            parent.owner.saveStore.saveStrings("userNameJP",
                    parent.owner.game.userName, "userNameKR", parent.owner.game.userName,
                    "userNameEN", parent.owner.game.userName);
        }
        // The adapter is refreshed even for an empty name, so the list shows the new value at
        // once.
        if (parent.owner.rankAdapter != null) {
            parent.owner.rankAdapter.notifyDataSetChanged();
        }
    }
}
