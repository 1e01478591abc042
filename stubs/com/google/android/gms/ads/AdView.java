/*
 * Stand-in for Google Mobile Ads' banner AdView (Play services, not served by any registry
 * here): a solid box with "AdMob" on it. A load succeeds on the main thread when an ad unit id
 * is set (fails with code 1 when it is not); a destroyed view loads nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdBox;

public class AdView extends AdBox {
	private String adUnitId;
	private AdListener listener;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context, 0xff1a73e8, "AdMob", 320, 50);
	}

	public void setAdSize(AdSize size) {
		setBoxSize(size.getWidth(), size.getHeight());
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		postToMain(() -> {
			if (destroyed) return;
			// No ad unit id gives code 1 here, where the SDK throws.
			if (adUnitId == null || adUnitId.length() == 0) {
				if (listener != null) listener.onAdFailedToLoad(1);
				return;
			}
			setLoaded();
			if (listener != null) listener.onAdLoaded();
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
