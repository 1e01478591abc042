/*
 * Routes a WebAdView's page events to the view's delegate. Load errors become onFail. Link clicks
 * are sorted by URL scheme: scheme-less URLs reload in place, and browser/browsers links open an
 * external browser activity. Close links ask the delegate to close, and any other scheme is left
 * to the WebView.
 */
package jp.co.a.a.b.a.videoad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
	
	final WebAdView owner;
	
	public AdWebViewClient(WebAdView owner) {
		this.owner = owner;  
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {	
		// The delegate is optional; with none set, errors are dropped silently.
		if(this.owner.delegate != null){
			this.owner.delegate.onFail();	
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the URL was handled here; only the last branch returns
		// false, so that the WebView loads the URL itself.
		boolean ret = true;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		
		if (scheme == null) {
			view.loadUrl(url);
		}
		else if (scheme.equals("browser") || scheme.equals("browsers")) {
			// Only the scheme is swapped: browser -> http, browsers -> https
			url = url.replaceFirst("browser", "http");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), "text/html");
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// The browsable VIEW intent is started from the activity WebAdView stored when it was
			// built, so that field must hold a running activity.
			this.owner.activity.startActivity(intent);
			
			if(this.owner.delegate != null){
				this.owner.delegate.onLaunchExternalBrowser();		
			}
		}
		else if (scheme.equals("close")) {
			if (this.owner.delegate != null) {
				this.owner.delegate.onClose();
			}
		}
		else {
			ret = false;  
		}
		
		return ret;
	}
}
