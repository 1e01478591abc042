/*
 * Stand-in for the Adfurikun SDK's offer wall (not served by any registry here). A wall shows
 * only after initializeWallAdSetting and before the finalize; it opens nothing and reports
 * closed on the main thread.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.util.Log;

import standin.AdBox;

public class AdfurikunWallAd {
	private static String appId = null;

	public static void initializeWallAdSetting(Activity activity, String id) {
		appId = id;
	}

	public static void showWallAd(Activity activity, final AdfurikunWallAdListener listener) {
		if (appId == null) return;
		Log.i("AdfurikunWallAd", "shown: " + appId);
		AdBox.postToMain(() -> {
			if (listener != null) listener.onWallAdClose();
		});
	}

	public static void adfurikunWallAdFinalizeAll() {
		appId = null;
	}
}
