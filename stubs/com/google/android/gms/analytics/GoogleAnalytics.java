/*
 * Stand-in for Google Analytics v4 (Play services, not served by any registry here): nothing
 * is sent anywhere. Every hit a tracker sends is kept here, oldest first, and logged (tag
 * "GoogleAnalytics"), so a run or a test can see which events went out: getHits(), and
 * getHits().clear() to start over.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public List<Map<String, String>> getHits() {
		return hits;
	}

	void record(Map<String, String> hit) {
		hits.add(hit);
		Log.i("GoogleAnalytics", "hit " + hit);
	}
}
