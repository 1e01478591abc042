/*
 * Holds one public static string, initially empty, that any code in the process can read and
 * reassign.
 */
package jp.co.a.a.b.a.a.video;

public class AdConstants {
	public static String currentValue = "";
}
