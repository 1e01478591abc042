package com.app.lib.core;

/**
 * The library's log: one tag, messages to the Android log.
 */
public class Log {

    private static final String TAG = "AppLib";

    /**
     * Logs the class and method that called it.
     */
    public static void trace() {
        // Element 0 is trace() itself, so element 1 is the method that called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        android.util.Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
    }
}
