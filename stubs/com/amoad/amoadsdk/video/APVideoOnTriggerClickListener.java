/*
 * Stand-in for AMoAd's video-ad play listener (APVideoOnTriggerClickListener): the methods MovieReward_6003 implements.
 */
package com.amoad.amoadsdk.video;

public interface APVideoOnTriggerClickListener {
	void onCompletedRewardJudge(APVideoReward reward);

	void onFailedToViewdAd(String error);
}
