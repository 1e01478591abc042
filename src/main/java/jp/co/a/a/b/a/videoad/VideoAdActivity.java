/*
 * Shows the shared WebAdView landing page as its whole content and acts as that view's delegate.
 * Close and failure callbacks report an event for the current ad to AdManager and finish the
 * activity; opening an external browser leaves it running.
 */
package jp.co.a.a.b.a.videoad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import jp.co.a.a.b.a.a.video.AdManager;

public class VideoAdActivity extends Activity implements AdEventListener {
	WebAdView webView;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the key-down half acts, so one press closes once; the event still goes on to
			// default handling afterwards.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				onClose();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClose() {
		VideoAd ad = webView.getVideoAd();
		// The view has no ad until setVideoAd has been called on it, so the close event is skipped
		// in that case.
		if (ad == null){
			Log.i("★★★★★", "★★★★onClose videoAd is null.");
		} else {
			AdManager.notifyEvent("EVENT_TYPE_ON_CLOSE", ad.adId);
		}
		
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the first getInstance call builds the view, with this activity as its context;
		// later calls reuse that view.
		this.webView = WebAdView.getInstance(this);
		this.webView.setLPDelegate(this);
		this.setContentView(webView);
	}
	
	@Override
	public void onLaunchExternalBrowser() {
	}

	@Override
	public void onFail() {
		VideoAd ad = webView.getVideoAd();
		if (ad != null) {
			AdManager.notifyEvent("EVENT_TYPE_ON_FAIL", ad.adId);
		}

		this.finish();
	}
}
