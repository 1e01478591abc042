/*
 * Acts on a landing-page HTTP response on the main thread, where WebResponseHandler posts it.
 * Error codes report failure and redirects load the Location target. Anything else is shown as
 * HTML in the owning WebAdView.
 */
package jp.co.a.a.b.a.videoad;

import java.util.List;
import java.util.Map;

class ResponseRunnable implements Runnable {
	private final String statusCode;
	private final Map headers;
	private final byte[] body;
	final WebResponseHandler handler;

	ResponseRunnable(WebResponseHandler handler, String statusCode, Map headers, byte[] body) {
		this.handler = handler;
		this.statusCode = statusCode;
		this.headers = headers;
		this.body = body;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		int stInt;
		try{
			stInt = Integer.parseInt(statusCode);
		}
		catch(Exception e){
			// A null or non-numeric status becomes MAX_VALUE, so it falls into the failure branch
			// below.
			stInt = Integer.MAX_VALUE;
		}

		if(stInt >= 400){
			if(handler.owner.delegate != null){
				handler.owner.delegate.onFail();	
			}
		}
		else if(300 <= stInt && stInt < 400 ){
			// The header key is matched exactly as "Location", and only its first value is used; a
			// missing or empty list counts as failure.
			List<String> urlList = (List<String>) headers.get("Location");
			if ((urlList == null) || (urlList.size() == 0)){
				if(handler.owner.delegate != null){
					handler.owner.delegate.onFail();
				}
			}
			else{
				String urlStr = urlList.get(0);
				handler.owner.loadUrl(urlStr);
			}
		}
		else{
			// Covers every code below 300, such as 200; the bytes are decoded with the platform
			// default charset before loading.
			handler.owner.loadData(new String(this.body), "text/html; charset=utf-8", null);
		}
	}
}
