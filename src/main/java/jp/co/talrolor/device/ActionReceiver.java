/*
 * Broadcast receiver that forwards each received Intent to the callback's completionBlock(Object).
 * It compares the action string itself, so an Intent with any other action is dropped even if it
 * is delivered here.
 */
package jp.co.talrolor.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.talrolor.callback.Callback;

public class ActionReceiver extends BroadcastReceiver {
    private Context context;
    private Callback callback;
    private String action;

    public ActionReceiver(Context context, String action, Callback callback) {
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        // The match is exact and case-sensitive.
        if (intent.getAction().equals(this.action)) {
            this.callback.completionBlock(intent);
        }
    }
}
