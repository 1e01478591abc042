/*
 * Stand-in for Google Mobile Ads' InterstitialAd (Play services, not served by any registry
 * here). A load succeeds on the main thread when an ad unit id is set (fails with code 1, an
 * invalid request, when it is not); a show opens nothing, reports opened and then closed, and
 * uses the ad up, as one interstitial is shown once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import standin.AdBox;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		AdBox.postToMain(() -> {
			// No ad unit id gives code 1 here, where the SDK throws IllegalStateException.
			if (adUnitId == null || adUnitId.length() == 0) {
				if (listener != null) listener.onAdFailedToLoad(1);
				return;
			}
			loaded = true;
			if (listener != null) listener.onAdLoaded();
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.i("InterstitialAd", "shown: " + adUnitId);
		AdBox.postToMain(() -> {
			if (listener == null) return;
			listener.onAdOpened();
			listener.onAdClosed();
		});
	}
}
