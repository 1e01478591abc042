/*
 * Stand-in for Adfurikun's movie-reward reporting (MovieRewardAdInfoService), which an adapter
 * tells of each impression and each rewarded view. It logs them; it sends nothing.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

import android.util.Log;

public class MovieRewardAdInfoService {
	private static final String TAG = "MovieRewardAdInfoService";

	public void callRecImpression() {
		Log.d(TAG, "impression");
	}

	public void callRecClick() {
		Log.d(TAG, "click");
	}
}
