package jp.co.adkit.sdk.ads.media.player.model;

/**
 * Impression tracking, once per ad.
 */
public class CreativeTracker {
	public static void track(AdCache cache) {
		// With once set, a repeat call skips every impression URL already fired.
		TrackingEvent.track(cache, "impression", 0, true);
	}
}
