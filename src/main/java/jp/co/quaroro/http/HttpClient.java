/*
 * Performs blocking HTTP requests over HttpURLConnection and reports the outcome to a
 * ResponseHandler instead of returning it. requestWithParams turns a method name and parameter map
 * into a URL, headers and a PostBody via RequestHelper, then hands them to requestWithBody.
 * requestWithBody connects, writes any body, and calls onSuccess or onFailure. The async variants
 * wrap the same call in a Runnable and post it to a ThreadUtil thread.
 */
package jp.co.quaroro.http;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.talrolor.callback.Callback;

public class HttpClient {
	public static void request(String method, String url, HashMap params, float timeOutSec, ResponseHandler listener) {
		requestWithParams(method, url, params, null, null, null, timeOutSec, listener);
	}
	
	public static void requestWithParams(final String method, String url,
			final Map params, final String fieldName, final String fileName,
			Map headers, final float timeOutSec, final ResponseHandler listener){

		// For "GET" the params become the query string; for other methods the URL is unchanged and
		// params go into the body.
		url = RequestHelper.buildUrl(method, url, params);
		headers = RequestHelper.buildHeaders(method, headers);

		final String actualMethod;
		// A "Multipart" call without a file path gets a url-encoded form body instead, because
		// writeMultipart cannot build a File from a null path.
		if ("Multipart".equals(method) && fileName == null) {
			actualMethod = "POST";
		} else {
			actualMethod = method;
		}

		final Callback body = new PostBody(actualMethod, params, fieldName, fileName);

		requestWithBody(method, url, body, headers, timeOutSec, listener);
	}
	
	public static void requestWithBody(final String method, String url,  Callback body,
										Map headers, final float timeOutSec, final ResponseHandler listener ){
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		InputStream is = null;

		try {
			// ==========================================================================
			// 1. 接続
			// ==========================================================================
			final URL url_ = new URL(url);
			conn = (HttpURLConnection)url_.openConnection();// オープン
			// Seconds become milliseconds, truncated: 2.5 gives 2500 and 0.0005 gives 0;
			// HttpURLConnection treats a zero timeout as no limit.
			conn.setConnectTimeout((int)(timeOutSec*1000));
			conn.setReadTimeout((int)(timeOutSec*1000));
			conn.setUseCaches(false);

			// ヘッダを設定
			for(Map.Entry<String, String> entry : ((Map<String,String>)headers).entrySet()) {
				// A null headers map, which requestWithBodyAsync can pass, throws at this loop and
				// ends in onFailure(null); requestWithParams always supplies one from
				// buildHeaders.
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}

			// Only the exact string "GET" sends no body; every other method name, such as
			// "JSON-POST" or "Multipart", goes out as POST with the body written to the stream.
			if ("GET".equals(method)){
				conn.setRequestMethod("GET");
			}
			else{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = null;
				try {
					os = conn.getOutputStream();
					// The body writes its bytes here; an exception from it skips the rest and ends
					// in onFailure(null).
					body.completionBlock(os);
					os.flush();
				}
				finally{
					if (os != null) {try {os.close();} catch (IOException e) {}}
				}
			}
			conn.connect();
			final String httpStatusCodeNumber = String.valueOf(conn.getResponseCode());
			// A status of 400 or above, e.g. 404, reaches onFailure as the string "404" and the
			// response body is not read.
			if(HttpURLConnection.HTTP_BAD_REQUEST <= conn.getResponseCode()){
				listener.onFailure(httpStatusCodeNumber);
				return;
			}

			// Decompress when GzipHelper reports gzip encoding, so onSuccess gets decoded bytes.
			if (GzipHelper.isGzipEncoded(conn))
				bis = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
			else
				bis = new BufferedInputStream(conn.getInputStream());

			// The stream is closed in finally once onSuccess returns, so the handler must read it
			// before returning.
			listener.onSuccess(httpStatusCodeNumber, bis,conn.getHeaderFields());
		} catch(Exception e){
			// Bad URLs, I/O errors and exceptions thrown by the body or by onSuccess itself all
			// land here with a null code, so onFailure can follow onSuccess for one request.
			listener.onFailure(null);
		}finally{
			// ==========================================================================
			// 3. 切断
			// ==========================================================================
			if (bis != null) {try {bis.close();} catch (IOException e) {}}
			if (is != null) { try {is.close();} catch (IOException e) { Log.w("Util", "failed to close connection.", e); } }
			if (conn != null) { conn.disconnect(); }
		}
	}
	
	public static void requestAsync(String method, String url,
			HashMap params, float timeOutSec, ResponseHandler listener) {
		// Returns at once; the request runs on ThreadUtil's worker thread and the handler is
		// called on that thread, not the caller's.
		ThreadUtil.runOnWorkerThread(new GetTask(method, url, params, timeOutSec, listener));
	}
	
	public static void requestWithBodyAsync(final String method, final String url, final Callback body, 
			final Map headers, final float timeOutSec, final ResponseHandler listener) {
		ThreadUtil.runOnWorkerThread(new AsyncRequest(method, url, body, headers, timeOutSec, listener));
	}
	
	public static void requestOnQueue(String method, String url,
			HashMap params, float timeOutSec, ResponseHandler listener){
		ThreadUtil.runOnDownloadThread(new GetTaskQueued(method, url, params, timeOutSec, listener));
	}
}
