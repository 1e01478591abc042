/*
 * Stand-in for the DirectTap SDK (not served by any registry here). Starter records the app's
 * settings; Icon builds icon views (DirectTapIcon) and load fills every unreleased icon built
 * for that activity on the main thread, then again each refresh interval; showFullScreen
 * opens nothing and only logs.
 */
package com.directtap;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class DirectTap {
	static String appId;
	static boolean testMode;
	static int fullScreenOrientation;
	static final ArrayList<DirectTapIcon> icons = new ArrayList<DirectTapIcon>();

	public static class Starter {
		private final String id;
		private int orientation;
		private boolean test;

		public Starter(Activity activity, String appId) {
			id = appId;
		}

		public Starter setFullScreenOrientation(int orientation) {
			this.orientation = orientation;
			return this;
		}

		public Starter setTestMode(boolean testMode) {
			test = testMode;
			return this;
		}

		public void start() {
			appId = id;
			testMode = test;
			fullScreenOrientation = orientation;
			Log.i("DirectTap", "started: " + id + (test ? " (test mode)" : ""));
		}
	}

	public static class Icon {
		private final Activity activity;
		private int size = 57;
		private boolean loadOnCreate = true;
		private long refreshInterval = 0;
		private boolean releaseOnDetached = true;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		public Icon setIconSize(int size) {
			this.size = size;
			return this;
		}

		public Icon setLoadOnCreate(boolean load) {
			loadOnCreate = load;
			return this;
		}

		public Icon setRefreshTimeInterval(long millis) {
			refreshInterval = millis;
			return this;
		}

		public Icon setReleaseOnDetached(boolean release) {
			releaseOnDetached = release;
			return this;
		}

		public DirectTapIcon build() {
			DirectTapIcon icon = new DirectTapIcon(activity, size, refreshInterval, releaseOnDetached);
			icons.add(icon);
			if (loadOnCreate) icon.load();
			return icon;
		}

		public static void load(Activity activity) {
			for (DirectTapIcon icon : new ArrayList<DirectTapIcon>(icons)) {
				if (icon.getContext() == activity) icon.load();
			}
		}
	}

	public static void showFullScreen(Activity activity) {
		Log.i("DirectTap", "full-screen ad shown: " + appId);
	}
}
