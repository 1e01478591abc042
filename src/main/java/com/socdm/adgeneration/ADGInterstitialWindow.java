/*
 * Shows a full-screen interstitial ad in a PopupWindow whose WebView loads an ad page, with a
 * close bar that slides in when the ad is touched. Construction builds the views and starts a
 * load. Stored cookies are copied into the WebView, the ad-ID work and the adTruthManager payload
 * are awaited, and then the request URL is loaded. loadState is 1 while a request is out and 0
 * otherwise; failures are retried through a shared retryCount, watched by a 5 second timeout
 * runnable on the handler. The page answers through a JavaScript bridge whose calls are reposted
 * to the handler and become listener callbacks, and its console output is saved as cookies.
 */
package com.socdm.adgeneration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socdm.adgeneration.utils.AdIDUtils;
import com.socdm.adgeneration.utils.NetworkUtils;
import com.socdm.adgeneration.utils.ProcessListener;
import com.socdm.adgeneration.utils.ScreenUtils;
import com.socdm.adgeneration.utils.WebViewUtils;

public class ADGInterstitialWindow extends PopupWindow
{
    /**
     * Both stores are created in initViews. loadAd copies their saved values into the WebView
     * before each request, and the chrome client saves page console output into both.
     */
    protected AdCookieStorage adStorage;
    protected SecondaryCookieStorage secondaryStorage;

    Context context;
    WebView webView;
    ADGAdTruthManager adTruthManager = null;
    private ScrollView scrollView;
    CloseLabel closeLabel;
    String adId;
    ADGConsts.ADGMiddleware middleware = ADGConsts.ADGMiddleware.NONE;
    protected InterstitialAdListener listener;
    protected Handler handler = new Handler();
    /**
     * Shared by the timeout and failure paths and never reset in this class. It never exceeds 2,
     * which bounds the number of extra loads a window makes.
     */
    private int retryCount;
    /**
     * Set to 1 by loadAd. It is 0 after start and after the page finishes or errors; the bridge's
     * isReady reports true only at 0.
     */
    int loadState;
    protected ADGConsts.ADGInterstitialMode mode;

    Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Acts only while a request is still pending. Once the page has finished, loadState is
            // 0 and the runnable just unschedules itself.
            if (loadState == 1)
            {
                if (retryCount < 1)
                {
                    retryCount++;
                    loadAd();
                    // loadAd has just posted another copy of this runnable, so it is removed
                    // before a single 5 s re-post. Timeline: the first timeout at 5 s reloads with
                    // retryCount 1, and the second at 10 s falls to the else branch.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 5000L);
                }
                else
                {
                    // retryCount is 1 here, so onLoadFailed raises it to 2 and, with loadState
                    // still 1, does not reload. loadState stays 1, so "timeout" is then reported.
                    onLoadFailed();
                    if (listener != null && loadState == 1)
                    {
                        listener.onFailedToReceiveInterstitialAd("timeout", ADGConsts.ADGInterstitialADNWID.ADG);
                    }
                }
            }
            else
            {
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    };

    /**
     * Loads at once: views are built and start() sends the first request, so listener callbacks
     * can follow any time after construction. initAdIdThread begins the ad-ID work that loadAd
     * later waits on.
     */
    public ADGInterstitialWindow(Context context, String adId, InterstitialAdListener listener, ADGConsts.ADGInterstitialMode mode, ADGConsts.ADGMiddleware middleware)
    {
        super(context);
        this.context = context;
        this.adId = adId;
        this.listener = listener;
        this.mode = mode;
        this.middleware = middleware;

        adTruthManager = new ADGAdTruthManager();
        AdIDUtils.initAdIdThread(this.context);
        initViews();
        start();
    }

    /**
     * Does nothing without a WebView. Marks the request pending, pushes saved cookies for the ad
     * and secondary hosts into the WebView cookie store so the request carries them, and asks
     * adTruthManager to load its script. It then requests at once if the ad-ID work is done, or
     * from that work's completion callback. The 5 s timeout is armed on either path.
     */
    private void loadAd()
    {
        // リクエスト
        if (webView != null)
        {
            loadState = 1;
            //cookieを読み込む
            adStorage.sync("https://ads.example/adsv/v1");
            secondaryStorage.sync("http://cookies.example");
            adTruthManager.loadAdTruthJS();

            if (AdIDUtils.isFinished())
            {
                requestPayload();
            }
            else
            {
                AdIDUtils.checkProcess(context, new ProcessListener()
                {
                    public void finishProcess()
                    {
                        requestPayload();
                    }
                });
            }
            handler.postDelayed(timeoutRunnable, 5000L);
        }
    }

    /**
     * Runs when the payload is ready. Without Google Play Services and with no middleware it only
     * logs: no request is made, loadState stays 1, and timeoutRunnable ends in a "timeout"
     * failure. Otherwise it loads about:blank and then the ad URL built from adId and the payload.
     * A NullPointerException here is swallowed, which also leaves the outcome to the timeout.
     */
    final void requestPayload()
    {
        adTruthManager.makePayLoad(context, new ProcessListener()
        {
            public void finishProcess()
            {
                try
                {
                    if (!AdIDUtils.getGooglePSSet() && middleware == ADGConsts.ADGMiddleware.NONE)
                    {
                        Log.w("ADG", "Please get the Google Play Services SDK to show ads");
                    }
                    else
                    {
                        webView.loadUrl("about:blank");
                        AdRequestBuilder requestBuilder = new AdRequestBuilder(context, adId, adTruthManager.getPayLoad());
                        String url = "https://ads.example/adsv/v1" + requestBuilder.buildQuery();
                        webView.loadUrl(url);
                    }
                }
                catch (NullPointerException ignored)
                {
                }
            }
        });
    }

    /**
     * Builds a FrameLayout root with two layers: a RelativeLayout holding a fill-viewport
     * ScrollView with the WebView, and a bottom-aligned LinearLayout holding the close bar. It
     * also creates the two cookie stores.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews()
    {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.matchParent(), ScreenUtils.matchParent());
        FrameLayout layout = new FrameLayout(context);
        setContentView(layout);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(params);

        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(params);
        scrollView.setFillViewport(true);

        webView = new WebView(context);
        webView.setLayoutParams(params);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Clears the WebView cache, including disk files, so the ad page is not served from cache.
        webView.clearCache(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ADGWebViewClient(this));
        webView.setWebChromeClient(new InterstitialWebChromeClient(this));
        // Pages call the bridge methods under this name. They run on a WebView thread, which is
        // why the bridge reposts work to the handler.
        webView.addJavascriptInterface(new ADGInterstitialWindow.AndroidBridge(this), "medibaappsdk");
        webView.setVisibility(View.VISIBLE);
        final int backgroundColor;
        // Below Jelly Bean the WebView gets a partly transparent black background (alpha 126 of
        // 255); otherwise it is fully transparent.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
            backgroundColor = 126;
        }else{
            backgroundColor = 0;
        }
        webView.setBackgroundColor(Color.argb(backgroundColor, 0, 0, 0));
        // Any touch on the ad reveals the close bar. Returning false leaves the touch to the
        // WebView, so taps still reach the ad.
        webView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                closeLabel.show();
                return false;
            }
        });

        // The close bar is full width and 50 dp tall. The bottom gravity of its LinearLayout pins
        // it to the lower edge, and since that layout is added after the ad layer, the bar draws
        // over the ad.
        ViewGroup.LayoutParams closeParams = new ViewGroup.LayoutParams(ScreenUtils.matchParent(), ScreenUtils.dpToPx(context.getResources(), 50));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.BOTTOM);

        closeLabel = new CloseLabel(this, context);
        closeLabel.setText("CLOSE");
        closeLabel.setTextSize(24);
        closeLabel.setTextColor(Color.WHITE);
        closeLabel.setBackgroundColor(Color.BLACK);
        closeLabel.setLayoutParams(closeParams);
        closeLabel.setGravity(Gravity.CENTER);

        scrollView.addView(webView);
        relativeLayout.addView(scrollView);

        layout.addView(relativeLayout);
        linearLayout.addView(closeLabel);
        layout.addView(linearLayout);

        layout.setVisibility(View.VISIBLE);

        WebViewUtils.init(context);

        adStorage = new AdCookieStorage(context);
        secondaryStorage = new SecondaryCookieStorage(context);
    }

    /**
     * Stops the current load. While retryCount is below 2 it counts a retry and reloads only if no
     * request is pending (loadState is not 1). Page errors set loadState to 0 first, so they do
     * reload. Once 2 is reached, it cancels the timeout and reports "checkFailed".
     */
    final void onLoadFailed()
    {
        if (webView != null)
        {
            webView.stopLoading();
        }
        if (retryCount < 2)
        {
            retryCount++;
            if (loadState != 1)
            {
                loadAd();
            }
        }
        else
        {
            handler.removeCallbacks(timeoutRunnable);
            if (listener != null)
            {
                listener.onFailedToReceiveInterstitialAd("checkFailed", ADGConsts.ADGInterstitialADNWID.ADG);
            }
        }
    }

    /**
     * Every dismissal, whether from the close bar or a bridge runnable, reports
     * onInterstitialClose(false) here.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if (listener != null)
        {
            listener.onInterstitialClose(false);
        }
    }

    /**
     * Marks nothing pending before loading. When offline, onLoadFailed sees loadState 0, so it
     * counts a retry and calls loadAd straight away without checking the network again.
     */
    public void start()
    {
        loadState = 0;
        if (webView == null)
        {
            initViews();
        }

        if (NetworkUtils.isConnected(context))
        {
            loadAd();
        }
        else
        {
            onLoadFailed();
        }
    }

    class InterstitialWebChromeClient extends WebViewUtils.WebChromeClientBase
    {
        private Handler mHandler = new Handler();
        ADGInterstitialWindow window;

        private InterstitialWebChromeClient(ADGInterstitialWindow window)
        {
            super(window);
            this.window = window;
        }

        /**
         * Returning false lets the WebView show its default dialog, while waitJsDialog schedules
         * the confirmation.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String alert, JsResult result)
        {
            waitJsDialog();
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            waitJsDialog();
            return false;
        }

        /**
         * Every console message goes to both stores; each store keeps only the keys it registered.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        {
            // ページは Cookie の値を json でコンソールに出力します
            adStorage.save(consoleMessage.message());
            secondaryStorage.save(consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * When context is an Activity with a decor view, it makes that view visible and calls the
         * base onConfirmResult(true, "") after 180000 ms (3 minutes). Otherwise it calls it at
         * once.
         */
        private void waitJsDialog()
        {
            if (mHandler != null && context != null && context instanceof Activity && ((Activity) context).getWindow() != null && ((Activity) context).getWindow().getDecorView() != null)
            {
                View view = ((Activity) context).getWindow().getDecorView();
                view.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onConfirmResult(true, "");
                    }
                }, 180000);
            }
            else
            {
                onConfirmResult(true, "");
            }
        }
    }

    static class ADGWebViewClient extends WebViewUtils.ADGWebViewClientBase
    {
        private ADGInterstitialWindow window;

        private ADGWebViewClient(ADGInterstitialWindow window)
        {
            super(window);
            this.window = window;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Marks the request done. timeoutRunnable then only unschedules itself, and the
            // bridge's isReady returns true.
            window.loadState = 0;
            boolean ready = false;
            String title = view.getTitle();
            // A title containing "404" anywhere, e.g. "404 Not Found", counts as a failure; a null
            // title counts as success.
            if (title != null && title.indexOf("404") != -1)
            {
                ready = true;
            }
            if (ready)
            {
                // Callbacks for any WebView other than the window's own are ignored.
                if (view.equals(window.webView))
                {
                    // onLoadFailed runs first, so once retries are used up the listener gets
                    // "checkFailed" followed by "not found".
                    window.onLoadFailed();
                    if (window.listener != null)
                    {
                        window.listener.onFailedToReceiveInterstitialAd("not found", ADGConsts.ADGInterstitialADNWID.ADG);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            window.loadState = 0;
            if (view.equals(window.webView))
            {
                // As in onPageFinished, the listener may get "checkFailed" before this error
                // message.
                window.onLoadFailed();
                if (window.listener != null)
                {
                    window.listener.onFailedToReceiveInterstitialAd("Code:" + errorCode + "  description:" + description, ADGConsts.ADGInterstitialADNWID.ADG);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e)
        {
            // Every certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // With no hit-test result, or type 0 (UNKNOWN_TYPE), the navigation is not tied to a
            // tapped element, so the WebView loads it in place. Tapped links go to the base class.
            if (view.getHitTestResult() == null || view.getHitTestResult().getType() <= 0)
            {
                return false;
            }
            else
            {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Each action posts a runnable to the window's handler and returns true at once. isReady reads
     * loadState directly on the calling thread.
     */
    class AndroidBridge
    {
        ADGInterstitialWindow window;

        private AndroidBridge(ADGInterstitialWindow adgInterstitialWindow)
        {
            this.window = adgInterstitialWindow;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean isReady()
        {
            return window.loadState == 0;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean receive()
        {
            handler.post(new AndroidBridgeReceiveRunnable(AndroidBridge.this));
            return true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean dismiss()
        {
            handler.post(new AndroidBridgeDismissRunnable(AndroidBridge.this));
            return true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean dismissConfirmed()
        {
            handler.post(new AndroidBridgeDismissConfirmedRunnable(AndroidBridge.this));
            return true;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean dismissRetry()
        {
            handler.post(new AndroidBridgeDismissRetryRunnable(AndroidBridge.this));
            return true;
        }
    }

    /**
     * Starts invisible. Slide animations show and hide it, and onAnimationEnd flips the
     * visibility, so the label's state changes only when an animation finishes.
     */
    static class CloseLabel extends TextView implements Animation.AnimationListener
    {
        final ADGInterstitialWindow window;
        private Handler hideHandler = new Handler();
        private Runnable hideRunnable = new Runnable()
        {
            public void run()
            {
                // Slides down by its own height after a 500 ms offset, over 500 ms; only a visible
                // label is hidden.
                if (getVisibility() == View.VISIBLE)
                {
                    TranslateAnimation animation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, getHeight());

                    animation.setDuration(500);
                    animation.setStartOffset(500);
                    animation.setAnimationListener(CloseLabel.this);
                    startAnimation(animation);
                }
            }
        };

        /**
         * After the show animation the label is still INVISIBLE and becomes VISIBLE; after the
         * hide animation the reverse happens.
         */
        public void onAnimationEnd(Animation animation)
        {
            if (getVisibility() == VISIBLE)
            {
                setVisibility(View.INVISIBLE);
            }
            else if (getVisibility() == INVISIBLE)
            {
                setVisibility(View.VISIBLE);
            }
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }

        public CloseLabel(ADGInterstitialWindow window, Context context)
        {
            super(context);
            this.window = window;
            setVisibility(View.INVISIBLE);
            setOnTouchListener(new CloseEvent());
        }

        @Override
        public boolean performClick()
        {
            return super.performClick();
        }

        /**
         * Slides up from below only when invisible, and every call restarts the 3 s hide timer.
         * Example: a touch at 0 ms shows the bar by 1000 ms; hiding begins at 3000 ms and the bar
         * is gone at 4000 ms. Touches while it is visible only push the hide back.
         */
        public void show()
        {
            if (getVisibility() == View.INVISIBLE)
            {
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.ABSOLUTE, getHeight(), Animation.RELATIVE_TO_SELF, 0.0f);

                animation.setDuration(500);
                animation.setStartOffset(500);
                animation.setAnimationListener(this);
                startAnimation(animation);
            }
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, 3000);
        }

        /**
         * A press turns the bar red; a release restores black and dismisses the window. Moves are
         * consumed.
         */
        private class CloseEvent implements View.OnTouchListener
        {
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        view.setBackgroundColor(Color.RED);
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    {
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                        view.setBackgroundColor(Color.BLACK);
                        window.dismiss();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                    {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
