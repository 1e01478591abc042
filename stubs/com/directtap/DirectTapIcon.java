/*
 * Stand-in for the DirectTap SDK's icon view (not served by any registry here): a solid box
 * with "DirectTap" and the number of the ad it shows on it. Loaded by DirectTap.Icon.load, it
 * takes a new ad each refresh interval until released (or detached, when so built).
 */
package com.directtap;

import android.content.Context;

import standin.AdBox;

public class DirectTapIcon extends AdBox {
	private final long refreshInterval;
	private final boolean releaseOnDetached;
	private int adNumber = 0;
	private boolean released = false;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			load();
		}
	};

	DirectTapIcon(Context context, int size, long refreshInterval, boolean releaseOnDetached) {
		super(context, 0xffd93025, "DirectTap", size, size);
		this.refreshInterval = refreshInterval;
		this.releaseOnDetached = releaseOnDetached;
	}

	void load() {
		if (released) return;
		removeCallbacks(refresh);
		postToMain(() -> {
			if (released) return;
			adNumber++;
			setWord("DirectTap " + adNumber);
			setLoaded();
			if (refreshInterval > 0) postDelayed(refresh, refreshInterval);
		});
	}

	public void release() {
		released = true;
		removeCallbacks(refresh);
		DirectTap.icons.remove(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (releaseOnDetached) release();
	}
}
