/*
 * Stand-in for AMoAd's video-ad set-up listener (APVideoListener): the methods MovieReward_6003 implements.
 */
package com.amoad.amoadsdk.video;

public interface APVideoListener {
	void onSuccess();

	void onFailure(String error);
}
