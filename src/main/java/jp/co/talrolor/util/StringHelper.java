/*
 * String helpers for literal text removal, MD5 hex digests, empty and blank checks, URL decoding,
 * conversion to a stream, and array slicing. The removal methods chain through replaceText, and
 * the MD5 helpers narrow down to md5 with a per-byte format string. md5 and toInputStream encode
 * with the platform default charset rather than a fixed one.
 */
package jp.co.talrolor.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringHelper extends StringBase {

	public static String removeWhitespace(String str) {
		// Only "\n" and " " are removed; tabs and "\r" stay.
		return removeSpaces(removeNewlines(str));
	}

	public static String removeSpaces(String str) {
		return replaceText(str, " ", "");
	}

	public static String removeNewlines(String str) {
    	return replaceText(str, "\n", "");
    }

	public static String replaceText(String baseText, String target, String replaceText) {
        // String.replace matches literal text, not a regex, and replaces every occurrence; a null
        // baseText throws.
        return baseText.replace(target, replaceText);
    }

	public static String md5(String str, String format) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] digest = md.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte b : digest) {
				// The format is applied to each of the 16 digest bytes; with "%02x" a byte of -1
				// prints as "ff", so the result has 32 characters. If MD5 is unavailable, "" is
				// returned.
				hexString.append(String.format(format, b));
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	/**
	 * Returns the MD5 digest as hex, in lower or upper case.
	 */
	public static String md5Hex(String str, boolean isLowerCase) {
		return md5(str, isLowerCase ? "%02x" : "%02X");
	}

	/**
	 * 小文字でハッシュ値を作成する
	 */
	public static String md5LowerHex(String str) {
		return md5Hex(str, true);
	}

	public static boolean isEmpty(String str) {
		return null == str || str.equals("");
	}

	/**
	 * 空文字もしくは改行・スペースで構成されている場合にtrue
	 */
	public static boolean isBlank(String str) {
		// Only newlines and spaces are stripped, so " \n " is blank but "\t" is not.
		return isEmpty(str) || str.replaceAll("\n", "").replaceAll(" ", "").equals("");
	}

	@SuppressLint("NewApi")
	public static InputStream toInputStream(String str) {
        return new ByteArrayInputStream(str.getBytes());
    }

	public static String urlDecode(String str) {
	    String result = str;
	    try {
            // '+' decodes to a space; a malformed escape such as "%zz" throws, is logged, and the
            // input is returned unchanged.
            result = URLDecoder.decode(str, "UTF-8");
	    } catch (Exception e) {
	        LogSettings.logError(StringHelper.class, "urldecode", "failed to decode.");
	    }
        return result;
    }

	public static String[] subArray(String[] array, int index) {
	    // Copies from index to the end: {"a","b","c"} with index 1 gives {"b","c"}. An index equal
	    // to the length gives an empty array, and a larger index throws
	    // NegativeArraySizeException.
	    String[] result = new String[array.length - index];
	    for (int i = index; i < array.length; i++) {
	        result[i - index] = array[i];
	    }
	    return result;
	}
}
