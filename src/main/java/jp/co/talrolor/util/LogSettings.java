/*
 * Holds the shared log threshold read by LogBase; by default only level-0 messages print.
 */
package jp.co.talrolor.util;

public class LogSettings extends LogBase {
    protected static int level = 0;
}
