/*
 * One shared WebView that shows an ad's landing page with caching off. setVideoAd fetches a new
 * ad's page link asynchronously. WebResponseHandler and ResponseRunnable then load the result into
 * this view. They and AdWebViewClient report events to the delegate.
 */
package jp.co.a.a.b.a.videoad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

import jp.co.quaroro.http.HttpClient;
import jp.co.adkit.sdk.ads.media.player.model.AdCache;

public class WebAdView extends WebView{

	Activity activity;
	
	private VideoAd videoAd;
	private static WebAdView instance = null;
	
	AdEventListener delegate;

	private WebAdView(Context context) {
		super(context);
		this.initWebView();
	}
	
	public static WebAdView getInstance(Context context) {
		if (instance == null) {
			instance = new WebAdView(context);
		}
		return instance;
	}

	public static void clearInstance(){
		// The next getInstance call then builds a new view with that caller's context.
		instance = null;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Nothing to set up inside the layout editor
		if (this.isInEditMode()) {
			return;
		}
		
		// Together with LOAD_NO_CACHE below, every page is fetched again rather than served from
		// cache.
		this.clearCache(true);

		// The context must be an Activity; AdWebViewClient launches browser intents from it.
		this.activity = (Activity)getContext();
		this.setBackgroundColor(Color.BLACK);
		this.setWebViewClient(new AdWebViewClient(this));
		this.setWebChromeClient(new WebChromeClient());

		this.getSettings().setJavaScriptEnabled(true);
		
		WebSettings settings = this.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	public VideoAd getVideoAd() {
		return this.videoAd;
	}
	
	public void setLPDelegate(AdEventListener delegate){
		this.delegate = delegate;
	}
	
	public void setVideoAd(VideoAd videoAd) {
		// A request is sent only for a different id: showing "A" and then setting "A" again does
		// nothing, while setting "B" fetches B's link. The new id must have an AdCache entry.
		if ((this.videoAd == null) ||
				(this.videoAd.adId.equals(videoAd.adId) == false)) {
			Map<String, AdCache> ads = AdCache.getAds();
			AdCache ad = ads.get(videoAd.adId);
			this.videoAd = videoAd;
			// The request times out after 5 seconds; the page arrives through WebResponseHandler.
			HttpClient.requestAsync("GET", ad.getLink(), null, 5f, new WebResponseHandler(this));
		}
	}
}
