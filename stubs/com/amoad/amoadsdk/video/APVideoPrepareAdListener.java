/*
 * Stand-in for AMoAd's video-ad prepare listener (APVideoPrepareAdListener): the methods MovieReward_6003 implements.
 */
package com.amoad.amoadsdk.video;

public interface APVideoPrepareAdListener {
	void onSuccess();

	void onFailure(String error);
}
