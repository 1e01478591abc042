/*
 * Looks up the listener for the id and calls the callback that matches the event string. A null or
 * empty id, or an id with no registered listener, returns without calling anything and without
 * cancelling.
 */
package jp.co.a.a.b.a.a.video;

import android.text.TextUtils;

import jp.co.a.a.b.a.videoad.AdEventListener;
import jp.co.talrolor.log.DebugLog;
import jp.co.a.a.a.threads.ThreadUtil;

/**
 * Delivers a close, fail or external-browser event to the AdEventListener registered in
 * AdManager.eventListeners for one video ad id.
 */
class EventNotifier implements Runnable {

	private final String videoAdId;
	private final String eventType;

	EventNotifier(final String videoAdId, final String eventType) {
		this.videoAdId = videoAdId;
		this.eventType = eventType;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(videoAdId)) {
			DebugLog.log("notifyEventForLP videoAdId " + videoAdId);
			final AdEventListener listener = (AdEventListener) AdManager.eventListeners
					.get(videoAdId);

			if (listener != null) {
				DebugLog.log("notifyEventForLP delegate " + listener);
				if (this.eventType.equals("EVENT_TYPE_ON_CLOSE")) {
					listener.onClose();
				} else if (this.eventType
						.equals("EVENT_TYPE_ON_FAIL")) {
					listener.onFail();
				} else if (this.eventType
						.equals("EVENT_TYPE_ON_LAUNCH_EXTERNAL_BROWSER")) {
					listener.onLaunchExternalBrowser();
				}
				// Cancellation follows any found listener, even when the event string matched none
				// of the three.
				ThreadUtil.cancel(this);
			}
		}
	}

}
