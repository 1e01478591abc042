/*
 * Stand-in for AMoAd's video-ad reward judgement (APVideoReward): how the reward is judged
 * ("local": by the app) and the amount, empty when nothing was earned.
 */
package com.amoad.amoadsdk.video;

public class APVideoReward {
	public final String appRewardType;
	public final String rewardAmount;

	public APVideoReward(String appRewardType, String rewardAmount) {
		this.appRewardType = appRewardType;
		this.rewardAmount = rewardAmount;
	}
}
