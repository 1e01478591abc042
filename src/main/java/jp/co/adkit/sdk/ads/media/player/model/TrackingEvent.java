package jp.co.adkit.sdk.ads.media.player.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.a.a.a.time.TimeUtil;
import jp.co.quaroro.http.HttpClient;
import jp.co.quaroro.http.ResponseHandler;
import jp.co.talrolor.util.StringHelper;

/**
 * One tracking URL of an ad, fired when the player reaches its event ("start", "complete",
 * "progress" at offset ms, ...). Macros in the URL are filled in when it fires.
 */
public class TrackingEvent {
	public String eventName;
	public double offset;
	public String url;
	public boolean triggered;

	public TrackingEvent(String eventName, double offset, String url) {
		this.eventName = eventName;
		this.offset = offset;
		this.url = url;
	}

	/**
	 * Fires the ad's URLs for the event at the given position; with once, a URL already fired is
	 * skipped.
	 */
	public static void track(AdCache cache, String eventName, int position, boolean once) {
		HashMap macros = new HashMap();
		// ${duration} holds the position passed in, formatted, not the video's length.
		macros.put("${duration}", TimeUtil.formatMilliseconds(position));
		macros.put("${trigger}", cache.trigger);
		Iterator iterator = cache.videoAd.trackingUrl.iterator();
		while (iterator.hasNext()) {
			TrackingEvent event = (TrackingEvent) iterator.next();
			// Without once, URLs fire again even if already triggered.
			if (eventName.equals(event.eventName) && !(once && event.triggered)) {
				track(macros, event);
			}
		}
	}

	public static void track(HashMap macros, TrackingEvent event) {
		// Set before the request, so a failed request still counts as fired, whatever once was.
		event.triggered = true;
		String url = event.url;
		Iterator iterator = macros.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Each key is replaced across the whole URL, one macro after another.
			url = StringHelper.replaceText(url, (String) entry.getKey(), (String) entry.getValue());
		}
		// Asynchronous, so track returns before the request completes.
		HttpClient.requestAsync("GET", url, null, 5.0f, new ResponseHandler());
	}
}
