package jp.co.quaroro.http;

import java.io.BufferedInputStream;
import java.util.Map;

/**
 * Both callbacks do nothing by default; subclasses override the outcomes they need.
 */
public class ResponseHandler {
	/**
	 * ステータスコードが400以上、または通信に失敗した場合(null)
	 * 
	 * @param responseCode response code from getResponseCode, or null
	 */
	public void onFailure(String responseCode){}

	/**
	 * ステータスコードが400未満
	 * 
	 * @param responseCode response code from getResponseCode
	 * @param is			-InputStream
	 */
	public void onSuccess(String responseCode, BufferedInputStream is, Map headerFields){}
}
