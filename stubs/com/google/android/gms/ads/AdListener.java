/*
 * Stand-in for Google Mobile Ads' AdListener (Play services, not served by any registry here):
 * the callbacks the stand-in InterstitialAd and AdView deliver, on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
