/*
 * Hands a VideoAd to the process-wide WebAdView and, when launching, starts the ad activity.
 * launchVideoAd uses activityClass only if it is set and implements AdEventListener; otherwise it
 * logs and falls back to VideoAdActivity. The shared view is removed from any current parent
 * first, because a view can have only one parent.
 */
package jp.co.a.a.b.a.a.video;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import jp.co.a.a.b.a.videoad.AdEventListener;
import jp.co.a.a.b.a.videoad.VideoAd;
import jp.co.a.a.b.a.videoad.VideoAdActivity;
import jp.co.a.a.b.a.videoad.WebAdView;

/**
 * 広告を表示する管理クラス
 */
public class VideoAdLauncher {

	private static Class activityClass;

	/**
	 * 共有のWebAdViewに広告をセットします。
	 * 
	 * @param ad
	 *            VideoAd
	 * @param act
	 *            広告を表示するためのActivity
	 */
	public static void prepareVideoAd(VideoAd ad, Activity act) {
		WebAdView.getInstance(act).setVideoAd(ad);
	}

	/**
	 * 共有のWebAdViewに広告をセットし、親から外した上で広告表示用のActivityを起動します。
	 * 
	 * @param ad
	 *            VideoAd
	 * @param act
	 *            広告を表示するためのActivity
	 */
	public static void launchVideoAd(VideoAd ad, Activity act) {
		Intent intent = null;
		if (activityClass != null
				&& AdEventListener.class.isAssignableFrom(activityClass)) {
			intent = new Intent(act, activityClass);
		} else {
			String name = ((activityClass == null) ? "(null)" : activityClass
					.getName());
			Log.d("ApppVideoAdSDK", name + " is not implement "
					+ AdEventListener.class.getSimpleName());
			intent = new Intent(act, VideoAdActivity.class);
		}
		// If the target activity is already in the task, the activities above it are finished and
		// it receives this intent through onNewIntent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		WebAdView view = WebAdView.getInstance(act);
		view.setVideoAd(ad);

		final ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		act.startActivity(intent);
	}

}
