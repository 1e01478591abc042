/*
 * Fires the ad's clickTracking URLs on every call, even ones already fired.
 */
package jp.co.adkit.sdk.ads.media.player.model;

/**
 * Click tracking.
 */
public class TrackingUtil {
	public static void trackAd(AdCache cache, int position) {
		TrackingEvent.track(cache, "clickTracking", position, false);
	}
}
