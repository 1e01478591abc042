/*
 * Stand-in for the Adfurikun SDK's offer wall (not served by any registry here). A wall shows
 * only after initializeWallAdSetting and before the finalize; it opens nothing.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.util.Log;


public class AdfurikunWallAd {
	private static String appId = null;

	public static void initializeWallAdSetting(Activity activity, String id) {
		appId = id;
	}

	public static void showWallAd(Activity activity) {
		if (appId == null) return;
		Log.i("AdfurikunWallAd", "shown: " + appId);
	}

	public static void adfurikunWallAdFinalizeAll() {
		appId = null;
	}
}
