/*
 * Same request as GetTask, but requestOnQueue posts it to ThreadUtil's download thread instead of
 * the worker thread.
 */
package jp.co.quaroro.http;

import jp.co.a.a.a.threads.ThreadUtil;

import java.util.HashMap;

class GetTaskQueued implements Runnable {
	private final String method;
	private final String url;
	private final HashMap params;
	private final float timeOutSec;
	private final ResponseHandler listener;
	
	GetTaskQueued(final String method, final String url, 
			final HashMap params, final float timeOutSec, final ResponseHandler listener){
			this.method=method;
			this.url=url;
			this.params=params;
			this.timeOutSec=timeOutSec;
			this.listener=listener;
	}

	@Override
	public void run(){
		// The method is passed through as given: any value other than "GET" sends params as a POST
		// body rather than a query string.
		HttpClient.requestWithParams(method, url, params, null, null, null, timeOutSec, listener);
		ThreadUtil.cancel(this);
	}
}
