/*
 * Sends error messages to the Android log under the fixed tag "ADG".
 */
package com.socdm.adgeneration.utils;

import android.util.Log;

public class LogUtils
{
    private static final String TAG = "ADG";

    public static void error(String message)
    {
        Log.e(TAG, message);
    }
}
