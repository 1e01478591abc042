/*
 * Writes debug messages to logcat under a fixed tag when enabled and, if a context is set, also
 * broadcasts each one. Both switches are static, so they apply process-wide.
 */
package jp.co.talrolor.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DebugLog {
    static String tag = "Util";
    static boolean enabled = false;
    private static Context context;

    public static void log(String message) {
        if (enabled) {
            // A null message is logged as an empty string but broadcast as null.
            Log.d(tag, message != null ? message : "");
            if (context != null) {
                // The broadcast uses action "Log" and puts the message in an extra of the same
                // name.
                Intent intent = new Intent("Log");
                intent.putExtra("Log", message);
                context.sendBroadcast(intent);
            }
        }
    }
}
