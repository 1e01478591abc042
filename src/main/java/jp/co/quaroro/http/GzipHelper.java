package jp.co.quaroro.http;

import java.net.HttpURLConnection;

public class GzipHelper {
	/** True when the response body is gzip-compressed (Content-Encoding: gzip). */
	public static boolean isGzipEncoded(HttpURLConnection conn) {
		String encoding = conn.getContentEncoding();
		// No header gives false; the check ignores case and matches gzip within a longer value.
		return encoding != null && encoding.toLowerCase().contains("gzip");
	}
}
