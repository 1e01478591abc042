/*
 * Stand-in for Adfurikun's MovieRewardData: which ad network a movie reward came from.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

public class MovieRewardData {
	public final String adnetworkKey;
	public final String adnetworkName;

	public MovieRewardData(String adnetworkKey, String adnetworkName) {
		this.adnetworkKey = adnetworkKey;
		this.adnetworkName = adnetworkName;
	}
}
