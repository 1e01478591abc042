/*
 * Runnable that delivers one named event for an ad to a VideoAdListener, matching the event string
 * to start, stop, fail start, click, close or conversion. An unrecognised string calls nothing.
 * After dispatching, it passes itself to ThreadUtil.cancel.
 */
package jp.co.a.a.b.a.a.video;

import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.a.a.b.a.videoad.VideoAdListener;
import jp.co.a.a.a.threads.ThreadUtil;

class EventDispatcher implements Runnable {

	private final String eventType;
	private final VideoAdListener listener;
	private final VideoAd adData;

	EventDispatcher(final String eventType, final VideoAdListener listener,
			final VideoAd adData) {
		this.eventType = eventType;
		this.listener = listener;
		this.adData = adData;
	}

	@Override
	public void run() {
		// The match is exact and case-sensitive, and eventType must be non-null.
		if (this.eventType.equals("EVENT_TYPE_ON_START")) {
			listener.onStart(this.adData);
		} else if (this.eventType.equals("EVENT_TYPE_ON_STOP")) {
			listener.onStop(this.adData);
		} else if (this.eventType
				.equals("EVENT_TYPE_ON_FAIL_START")) {
			listener.onFailStart(this.adData);
		} else if (this.eventType
				.equals("EVENT_TYPE_ON_CLICK")) {
			listener.onClick(this.adData);
		} else if (this.eventType
				.equals("EVENT_TYPE_ON_CLOSE")) {
			listener.onClose(this.adData);
		} else if (this.eventType
				.equals("EVENT_TYPE_ON_CONVERSION")) {
			listener.onConversion(this.adData);
		}
		ThreadUtil.cancel(this);
	}

}
