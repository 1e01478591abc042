/*
 * Stand-in for AMoAd's video-ad landing-page listener (APVideoLPEventListener): the methods MovieReward_6003 implements.
 */
package com.amoad.amoadsdk.video;

public interface APVideoLPEventListener {
	void onClose();

	void onFailure(String error);
}
