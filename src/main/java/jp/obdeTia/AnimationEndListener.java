/*
 * Sets the given banner's cleared flag once an animation finishes; the start and repeat events are
 * ignored.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	BannerAd target;

	AnimationEndListener(BannerAd bannerAd) {
		target = bannerAd;
	}

	public void onAnimationEnd(Animation animation) {
		target.cleared = true;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
