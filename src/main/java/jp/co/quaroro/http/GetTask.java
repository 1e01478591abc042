package jp.co.quaroro.http;

import jp.co.a.a.a.threads.ThreadUtil;

import java.util.HashMap;

class GetTask implements Runnable {
	private final String method;
	private final String url;
	private final HashMap headers;
	private final float timeOutSec;
	private final ResponseHandler listener;
	
	GetTask(final String method, final String url, 
			final HashMap headers, final float timeOutSec, final ResponseHandler listener){
		this.method=method;
		this.url=url;
		this.headers=headers;
		this.timeOutSec=timeOutSec;
		this.listener=listener;
	}
	
	@Override
	public void run(){
		HttpClient.requestWithParams(method, url, headers, null, null, null, timeOutSec, listener);
		ThreadUtil.cancel(this);
	}
}
