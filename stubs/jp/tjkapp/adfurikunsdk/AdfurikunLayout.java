/*
 * Stand-in for the Adfurikun SDK's rotating ad view (not served by any registry here): a solid
 * box with "Adfurikun" and the number of the ad it shows on it. With an app key set, nextAd
 * takes the next ad; rotation starts with one and, while resumed, takes another every 30 seconds.
 */
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

import standin.AdBox;

public class AdfurikunLayout extends AdBox {
	private static final long ROTATE_MILLIS = 30000L;

	private String appKey = null;
	private int transitionType = 0;
	private int adNumber = 0;
	private boolean rotating = false;
	private boolean resumed = true;
	private final Runnable rotate = new Runnable() {
		@Override
		public void run() {
			nextAd();
			scheduleRotation();
		}
	};

	public AdfurikunLayout(Context context) {
		super(context, 0xff00897b, "Adfurikun", 320, 50);
	}

	public void setAdfurikunAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setTransitionType(int transitionType) {
		this.transitionType = transitionType;
	}

	public void nextAd() {
		if (appKey == null || appKey.length() == 0) return;
		adNumber++;
		setWord("Adfurikun " + adNumber);
		setLoaded();
	}

	public void startRotateAd() {
		rotating = true;
		if (adNumber == 0) nextAd();
		scheduleRotation();
	}

	public void stopRotateAd() {
		rotating = false;
		removeCallbacks(rotate);
	}

	public void onResume() {
		resumed = true;
		scheduleRotation();
	}

	public void onPause() {
		resumed = false;
		removeCallbacks(rotate);
	}

	private void scheduleRotation() {
		removeCallbacks(rotate);
		if (rotating && resumed) postDelayed(rotate, ROTATE_MILLIS);
	}
}
