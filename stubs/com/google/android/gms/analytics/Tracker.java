/*
 * Stand-in for Google Analytics v4's Tracker (Play services, not served by any registry here):
 * send adds the tracking id and the current screen name to the hit and hands it to
 * GoogleAnalytics, which keeps it.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName = null;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>();
		// Google Analytics itself names these "&tid" and "&cd".
		hit.put("trackingId", trackingId);
		if (screenName != null) hit.put("screenName", screenName);
		hit.putAll(params);
		analytics.record(hit);
	}
}
