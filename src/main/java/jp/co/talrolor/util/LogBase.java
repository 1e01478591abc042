/*
 * Prints formatted log lines to standard output or standard error, gated by the shared threshold
 * LogSettings.level. logError adds a class and function prefix through logWithClass, which passes
 * the result to logFormatted, and each step rechecks the threshold. A message prints only when its
 * level is at most the threshold, so with the default of 0 an error at level 2 is not printed.
 */
package jp.co.talrolor.util;

public class LogBase {
    protected static void logFormatted(int level, String tag, String fmt, Object... objs) {
        if (level <= LogSettings.level) {
	        String logString;
	        try {
                // Example: tag "error" and formatted text "x=5" give "[error] x=5\n".
                logString = String.format("[%s] %s\n", tag, String.format(fmt, objs));
	        } catch (Exception e) {
                // If the arguments do not fit fmt, the raw fmt is printed instead of failing.
                logString = String.format("[%s] %s\n", tag, fmt);
	        }
	        // Levels above 3 go to stdout; levels 3 and below go to stderr.
	        if (level > 3) {
	            System.out.print(logString);
	        } else {
	            System.err.print(logString);
	        }
        }
    }

    protected static void logWithClass(int level, String tag, Class cls, String funcName, String fmt, Object... objs) {
        if (level <= LogSettings.level) {
            // Example: logError(StringHelper.class, "urldecode", "failed to decode.") prints
            // "[error] [StringHelper::urldecode] failed to decode.\n" once the threshold is 2 or
            // more.
            LogSettings.logFormatted(level, tag, String.format("[%s::%s] %s", new Object[] { cls.getSimpleName(), funcName, fmt }), objs);
        }
    }

    public static void logError(Class cls, String funcName, String fmt, Object... objs) {
        LogSettings.logWithClass(2, "error", cls, funcName, fmt, objs);
    }
}
