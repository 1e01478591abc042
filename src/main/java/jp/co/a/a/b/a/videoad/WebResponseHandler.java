/*
 * Receives the landing-page request result for a WebAdView. Failures go straight to the delegate.
 * Successes are read fully into memory and handed to ResponseRunnable.
 */
package jp.co.a.a.b.a.videoad;

import java.io.BufferedInputStream;
import java.util.Map;

import jp.co.quaroro.http.ResponseHandler;
import jp.co.io.stream.StreamUtil;
import jp.co.a.a.a.threads.ThreadUtil;

class WebResponseHandler extends ResponseHandler {
	final WebAdView owner;
	
	WebResponseHandler(WebAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(String error) {
		super.onFailure(error);
		if (this.owner.delegate != null) {
			this.owner.delegate.onFail();
		}
	}

	@Override
	public void onSuccess(String stcode, BufferedInputStream body, Map headers) {
		super.onSuccess(stcode, body, headers);
		byte[] bytes = StreamUtil.readAll(body);
		// Posting moves the WebView calls onto the main thread, where they must run.
		ThreadUtil.runOnMainThread(new ResponseRunnable(this, stcode, headers, bytes));
	}
}
