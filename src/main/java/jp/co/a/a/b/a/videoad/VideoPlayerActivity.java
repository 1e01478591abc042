/*
 * Full-screen player for the cached ad whose id arrives in the launch intent. onCreate builds a
 * black MeasuredAdView inside a root FrameLayout and reads the back-button setting. Each onResume
 * then finishes, reports a failed start, or posts a DelayedLaunch that registers this activity as
 * the video listener and starts playback. The VideoAdListener callbacks schedule conversions where
 * needed and forward to the listener DelayedLaunch picked up. The three static flags are shared by
 * every instance and outlive it.
 */
package jp.co.a.a.b.a.videoad;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;

import jp.co.talrolor.log.DebugLog;
import jp.co.a.a.a.threads.ThreadUtil;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;
import jp.co.sdk.lib.ads.movie.videoad.cache.AdScheduler;
import jp.co.a.a.b.a.a.video.AdManager;
import jp.co.a.a.b.a.a.video.VideoAdView;

public class VideoPlayerActivity extends Activity implements VideoAdListener {
	public static boolean active = false;
	public static boolean finishOnConversion = false;
	/**
	 * Starts true and keeps whatever value the latest onCreate read from the manifest meta-data.
	 */
	private static boolean backButtonBlocked = true;

	AdCache ad;
	VideoAdView adView;
	protected VideoAdListener listener;

	private FrameLayout rootLayout;

	private void setupAdView(FrameLayout rootLayout) {
		
		Intent intent = this.getIntent();
		String adId = intent.getStringExtra("INTENT_KEY_VideoAdId");
		Map<String, AdCache> ads = AdCache.getAds();
		
		this.ad = ads.get(adId);
		// Built with the application context, and created even when the id had no entry.
		this.adView = new MeasuredAdView(this.getApplicationContext());

		this.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.adView.setBackgroundColor(Color.BLACK);

		rootLayout.addView(this.adView);
	}

	private static void handleConversion(VideoAd videoAd, boolean finishOnConversion) {
		// Runs only when the flag is false: a new AdCache is built from the ad and scheduled for
		// its settings duration, cast to int so any fraction is dropped.
		if (!finishOnConversion) {
			AdCache cache = AdCache.create(videoAd);
			AdScheduler.schedule(cache, (int) cache.settings.duration);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Returning false swallows both the key-down and key-up events while the button is
		// blocked.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && backButtonBlocked) {
			return false;
		}
		
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(VideoAd videoAd) {
		if (this.listener != null) {
			this.listener.onClick(videoAd);
		}
	}

	@Override
	public void onClose(VideoAd videoAd) {
		if (this.listener != null) {
			this.listener.onClose(videoAd);
		}
	}

	@Override
	public void onConversion(VideoAd videoAd) {
		handleConversion(videoAd, finishOnConversion);
		if (this.listener != null) {
			this.listener.onConversion(videoAd);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		active = true;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features have to be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.rootLayout = new FrameLayout(this);
		this.rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.setContentView(this.rootLayout);

		// The ad is looked up by the intent id; an unknown id leaves this.ad null, and onResume
		// then finishes.
		this.setupAdView(this.rootLayout);
		
		try {
			PackageManager pm = getPackageManager();
			ComponentName cn = getComponentName();
			ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
			
			if (ai.metaData != null) {
				// Bundle.getBoolean gives false for a missing key, so meta-data without this key
				// unblocks the back button; no meta-data at all keeps the previous static value.
				backButtonBlocked = ai.metaData.getBoolean("isBackButtonOff");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		active = false;
		
		DebugLog.log("ログ フルスクリーン onDestroy()");
		this.rootLayout.removeAllViews();
		this.adView = null;
		this.ad = null;
	}

	@Override
	public void onFailStart(VideoAd videoAd) {
		// finish only schedules teardown, so the listener is still called afterwards.
		this.finish();
		if (this.listener != null) {
			this.listener.onFailStart(videoAd);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		DebugLog.log("ログ フルスクリーン onPause()");
		
		// Playback stops on every pause; the next onResume posts a fresh DelayedLaunch to start it
		// again.
		adView.stopPlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (this.ad == null) {
			this.finish();
		}
		else if (this.ad.displayMode.equals("full")) {
			// Posting instead of running directly lets onResume return before playback is
			// prepared.
			ThreadUtil.runOnMainThread(new DelayedLaunch(this));
		}
		else {
			// Here the whole VideoAd is passed, not its id.
			AdManager.notifyEvent("EVENT_TYPE_ON_FAIL_START", ad.videoAd);
			this.finish();
		}
	}

	@Override
	public void onStart(VideoAd videoAd) {
		if (this.listener != null) {
			this.listener.onStart(videoAd);
		}
	}

	@Override
	public void onStop(VideoAd videoAd) {
		if (this.listener != null) {
			this.listener.onStop(videoAd);
		}
	}
}
