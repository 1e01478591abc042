/*
 * Stand-in for i-mobile's ImobileSdkAd (the i-mobile SDK, not served by any registry here).
 * Spots are registered inline or full screen and started/stopped; a full-screen spot shows
 * only while registered and started, opens nothing, and reports shown and then closed to the
 * spot's listener on the main thread. Inline banners and icons are solid boxes with "i-mobile"
 * on them, put into the container the caller hands in.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

import standin.AdBox;

public class ImobileSdkAd {
	private static final int COLOR = 0xffe8710a;

	private static class Spot {
		final boolean fullScreen;
		boolean started = false;
		ImobileSdkAdListener listener;

		Spot(boolean fullScreen) {
			this.fullScreen = fullScreen;
		}
	}

	private static final HashMap<String, Spot> spots = new HashMap<String, Spot>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		spots.put(spotId, new Spot(false));
	}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		spots.put(spotId, new Spot(true));
	}

	public static void start(String spotId) {
		Spot spot = spots.get(spotId);
		if (spot != null) spot.started = true;
	}

	public static void startAll() {
		for (Spot spot : spots.values()) spot.started = true;
	}

	public static void stopAll() {
		for (Spot spot : spots.values()) spot.started = false;
	}

	public static void activityDestory() {
		spots.clear();
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		Spot spot = spots.get(spotId);
		if (spot != null) spot.listener = listener;
	}

	/** Shows a full-screen spot. */
	public static void showAd(Activity activity, String spotId) {
		final Spot spot = spots.get(spotId);
		if (spot == null || !spot.fullScreen || !spot.started) {
			Log.i("ImobileSdkAd", "not shown (not registered full screen or not started): " + spotId);
			return;
		}
		Log.i("ImobileSdkAd", "shown: " + spotId);
		AdBox.postToMain(() -> {
			if (spot.listener == null) return;
			spot.listener.onAdShowCompleted();
			spot.listener.onAdCloseCompleted();
		});
	}

	/** Shows an inline banner in the container. */
	public static void showAd(Activity activity, String spotId, ViewGroup container) {
		AdBox box = new AdBox(activity, COLOR, "i-mobile", 320, 50);
		container.addView(box);
		AdBox.postToMain(box::setLoaded);
	}

	/** Shows params' number of icons in the container, in a row. */
	public static void showAd(Activity activity, String spotId, ViewGroup container, ImobileIconParams params) {
		LinearLayout row = new LinearLayout(activity);
		for (int i = 0; i < params.iconNumber; i++) {
			AdBox box = new AdBox(activity, COLOR, "i-mobile", params.iconSize, params.iconSize);
			box.setWordColor(Color.parseColor(params.titleFontColor));
			box.setWordShadow(params.titleShadow);
			row.addView(box);
			AdBox.postToMain(box::setLoaded);
		}
		container.addView(row);
	}
}
