/*
 * Builds the pieces of an HTTP request for HttpClient: the URL with query string for GET, a
 * default header set merged with the caller's, and body writers for url-encoded forms, JSON,
 * AES-encrypted JSON and multipart uploads. PostBody picks one writer per request from its method
 * string. The multipart Content-Type header and writeMultipart use the same boundary literal, so
 * changing one means changing the other.
 */
package jp.co.quaroro.http;

import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrolor.crypto.AesCipher;
import jp.co.talrolor.util.FileUtil;
import jp.co.talrolor.util.JsonUtil;

public class RequestHelper {

	public static String buildUrl(String method, String url, Map params){
		Map actualParams = null;
		if ("GET".equals(method)) {
			actualParams = params;
			if (actualParams == null) {
				actualParams = new HashMap();
			}
			Uri.Builder builder = new Uri.Builder();
			for(Map.Entry<String, String> entry : ((Map<String,String>)actualParams).entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = url + builder.build().toString();
		}

		return url;
	}

	public static Map buildHeaders(String method, Map headers){

		if (headers == null) {
			headers = new HashMap();
		}

		HashMap actualHeaders = new HashMap();
		// Only "JSON-POST" gets JSON headers; "JSON-POST-AES" falls to the default Accept and gets
		// no Content-Type here unless the caller supplies one.
		if ("JSON-POST".equals(method)) {
			actualHeaders.put("Content-Type", "application/json; charset=utf-8");
			actualHeaders.put("Accept", "application/json");
		} else {
			actualHeaders.put("Accept", "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
		}
		actualHeaders.put("Accept-Charset", "UTF-8,*;q=0.5");
		actualHeaders.put("Accept-Language", "ja,en-US;q=0.8,en;q=0.6");
		actualHeaders.put("Connection", "keep-alive");
		actualHeaders.put("Cache-Control", "max-age=0");
		actualHeaders.put("User-Agent", "matome Android-Client Chrome/15.0.874.106 Safari/535.2");
		actualHeaders.put("Accept-Encoding", "gzip,deflate,sdch");
		
		//Since multipart, shape is changed
		if ("Multipart".equals(method)) {
			actualHeaders.put("Content-Type", "multipart/form-data; boundary=----------V2ymHFg03ehbqgZCaKO6jy");
		}

		// Caller headers are added last, so each replaces the default of the same name, e.g. a
		// caller Content-Type wins over the multipart one.
		actualHeaders.putAll(headers);

		return actualHeaders;
	}

	/**
	 * Encodes with the platform default charset, and closing the writer also closes out, so this
	 * must be the last write to that stream.
	 */
	private static void writeString(OutputStream out, final String source) throws IOException {
		// ==========================================================================
		// 文字列の書き込み
		// ==========================================================================
		OutputStreamWriter ow = null;
		try {
			ow = new OutputStreamWriter(out);
			ow.write(source);
			ow.flush();
		} finally {
			ow.close();
		}
	}

	public static void writeForm(OutputStream out, Map source) throws IOException {
		// ==========================================================================
		// 2. データをPOSTパラメータに変換
		// ==========================================================================
		StringBuilder post_sb = new StringBuilder();
		int counter = 0;
		for(Map.Entry<String, String> entry : ((Map<String,String>)source).entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();

			// The separator goes before every pair but the first: {a=1, b=x y} gives "a=1&b=x+y",
			// in the map's iteration order; an empty map writes zero bytes.
			if (0<counter) post_sb.append("&");
			post_sb.append(URLEncoder.encode(key, "UTF-8") +"="+ URLEncoder.encode(value, "UTF-8"));
			counter++;
		}
		out.write(post_sb.toString().getBytes().clone());
		post_sb.setLength(0);
	}
	
	public static void writeEncrypted(OutputStream out, Map source, String key, String initialVector) throws IOException {
		JSONObject params = JsonUtil.toJsonObject(source);
		// The body is the Base64 text of the AES-encrypted JSON string, not the JSON itself.
		final String encrypted = AesCipher.encryptToBase64(params.toString(), key, initialVector);
		writeString(out, encrypted);
	}

	public static void writeJson(OutputStream out, Map source) throws IOException {
		// ==========================================================================
		// 2. データをPOSTパラメータに変換
		// ==========================================================================
		JSONObject params = JsonUtil.toJsonObject(source);
		writeString(out, params.toString());
	}

	public static void writeMultipart(OutputStream out, Map source, String postFieldName, String imageFilePath) throws IOException {
		// ==========================================================================
		// 2. データをPOSTパラメータに変換
		// ==========================================================================
		final File imageFile = new File(imageFilePath);
		StringBuilder buf = new StringBuilder();
		// Each part follows a boundary line of "--" plus the boundary; every text field adds a
		// header line, a blank line, its value and the next boundary line, so the file part reuses
		// the last one written.
		buf.append("--").append("----------V2ymHFg03ehbqgZCaKO6jy").append("\r\n");
		for(Map.Entry<String, String> entry : ((Map<String,String>)source).entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();

			buf.append("Content-Disposition: form-data; name=\""+ key +"\"\r\n")
			.append("\r\n")
			.append(value)
			.append("\r\n")
			.append("--").append("----------V2ymHFg03ehbqgZCaKO6jy").append("\r\n");
		}
		// The file part is named by postFieldName and labelled with the file's last path element,
		// e.g. "/sdcard/a/p.jpg" gives filename "p.jpg".
		buf.append("Content-Disposition: form-data; name=\"").append(postFieldName).append("\"; filename=\"").append(imageFile.getName()).append("\"\r\n")
		.append("Content-Type: image/*\r\n")
		.append("\r\n");
		out.write(buf.toString().getBytes().clone());
		// The whole file follows the part headers, then CRLF and the closing boundary with a
		// trailing "--" that ends the body.
		out.write(FileUtil.readFileBytes(imageFile));
		out.write("\r\n".getBytes());
		out.write(("--"+"----------V2ymHFg03ehbqgZCaKO6jy"+"--\r\n").getBytes());
		buf.setLength(0);
	}
	
	public static void writeJsonEncrypted(OutputStream out, Map source) throws IOException {
		writeEncrypted(out, source, "YOUR_AES_KEY_16B", "0f9876gregegegkb");
	}
}
