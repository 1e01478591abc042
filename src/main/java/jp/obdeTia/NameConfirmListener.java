package jp.obdeTia;

import android.content.DialogInterface;

class NameConfirmListener
        implements android.content.DialogInterface.OnClickListener {
    final NameInputDialog parent;

    NameConfirmListener(NameInputDialog dialog) {
        parent = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        parent.owner.game.pendingTitle =
                parent.nameField.getText().toString();
        if (parent.owner.game.pendingTitle == null || parent.owner.game.pendingTitle.equals("")
                || parent.owner.game.pendingTitle.length() == 0) {
            parent.owner.game.pendingTitle = "";
        } else {
            char[] chars = parent.owner.game.pendingTitle.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                if (chars[j] < ' ') {
                    chars[j] = ' ';
                }
            }
            parent.owner.game.pendingTitle = String.valueOf(chars);
            parent.owner.saveStore.saveString("userName", parent.owner.game.pendingTitle);
            parent.owner.saveStore.saveStrings("userNameJP",
                    parent.owner.game.pendingTitle, "userNameKR", parent.owner.game.pendingTitle,
                    "userNameEN", parent.owner.game.pendingTitle);
        }
        if (parent.owner.rankAdapter != null) {
            parent.owner.rankAdapter.notifyDataSetChanged();
        }
    }
}
