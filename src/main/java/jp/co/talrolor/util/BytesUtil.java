/*
 * Decodes a byte array to a String with the platform default charset.
 */
package jp.co.talrolor.util;

public class BytesUtil {
	public static String bytesToString(byte[] data) {
		String result = new String(data);
		return result;
	}
}
