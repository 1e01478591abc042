/*
 * Stand-in for Adfurikun's movie-reward log (LogUtil): debug lines to the Android log.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.util.Log;

public class LogUtil {
	public void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
