package jp.obdeTia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The tweet's edit box, prefilled with the share text the rank card left in host.tag; OK tweets
 * what it holds.
 */
class TextBoxCreator
        implements Runnable, DialogInterface.OnClickListener {
    final TwitterHelper helper;
    public EditText textField;

    TextBoxCreator(TwitterHelper twitterHelper) {
        helper = twitterHelper;
    }

    public void run() {
        textField = new EditText(helper.host.activity);
        if (helper.host.tag != null) {
            textField.setText(helper.host.tag);
        }
        (new AlertDialog.Builder(helper.host.activity))
                .setTitle("Twitter")
                .setView(textField)
                .setPositiveButton("OK", this)
                .setNegativeButton("Cancel", null).show();
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        helper.tweet(textField.getText().toString());
    }
}
