/*
 * Stand-in for AMoAd's video-ad trigger-load listener (APVideoLoadTriggerListener): the methods MovieReward_6003 implements.
 */
package com.amoad.amoadsdk.video;

public interface APVideoLoadTriggerListener {
	void onLoadTrigger(APVideoTrigger trigger);

	void onFailedToLoadTrigger(String inductionId, String error);
}
