/*
 * Runnable that performs one blocking requestWithBody call with a prebuilt body and headers on
 * whatever thread runs it; HttpClient.requestWithBodyAsync posts it to ThreadUtil's worker thread.
 */
package jp.co.quaroro.http;

import jp.co.talrolor.callback.Callback;
import jp.co.a.a.a.threads.ThreadUtil;

import java.util.Map;

class AsyncRequest implements Runnable {
	private final String method;
	private final String url;
	private final Callback body;
	private final Map headers;
	private final float timeOutSec;
	private final ResponseHandler listener;
	
	AsyncRequest(final String method, final String url, 
			final Callback body, final Map headers, final float timeOutSec, final ResponseHandler listener){
		this.method=method;
		this.url=url;
		this.body=body;
		this.headers=headers;
		this.timeOutSec=timeOutSec;
		this.listener=listener;
	}
	
	@Override
	public void run(){
		HttpClient.requestWithBody(method, url, body, headers, timeOutSec, listener);
		// Runs only after the request and every handler callback have returned, since
		// requestWithBody blocks.
		ThreadUtil.cancel(this);
	}
}
