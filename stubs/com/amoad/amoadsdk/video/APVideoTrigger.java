/*
 * Stand-in for AMoAd's video-ad trigger (APVideoTrigger): what starts a play, loaded for an
 * induction id.
 */
package com.amoad.amoadsdk.video;

public class APVideoTrigger {
	public final String inductionId;

	public APVideoTrigger(String inductionId) {
		this.inductionId = inductionId;
	}
}
