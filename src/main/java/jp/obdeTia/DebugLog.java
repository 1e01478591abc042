/*
 * Writes debug output under the tag mydebug. logAll always writes and ends each argument with a
 * comma, e.g. logAll("a", 1) gives "a,1,"; the log overloads write only when AdConfig.isDebug is
 * set.
 */
package jp.obdeTia;

import android.util.Log;

public class DebugLog {
    public static void logAll(Object... objs) {
        String log = "";
        for (Object value : objs) {
            log += value + ",";
        }
        Log.d("mydebug", log);
    }

    public static void log(Object o) {
        if (AdConfig.isDebug) Log.d("mydebug", "" + o);
    }

    public static void log(Object o1, Object o2) {
        if (AdConfig.isDebug) log(o1 + "," + o2);
    }

    public static void log(Object o1, Object o2, Object o3) {
        // Each overload merges its first two arguments and calls the next smaller one: log(a, b,
        // c) becomes log("a,b", c), then log("a,b,c").
        if (AdConfig.isDebug) log(o1 + "," + o2, o3);
    }

    public static void log(Object o1, Object o2, Object o3, Object o4) {
        if (AdConfig.isDebug) log(o1 + "," + o2, o3, o4);
    }

    public static void log(Object o1, Object o2, Object o3, Object o4, Object o5) {
        if (AdConfig.isDebug) log(o1 + "," + o2, o3, o4, o5);
    }
}
