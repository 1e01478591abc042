/*
 * Sets up WebView cookie handling and writes single cookies with an optional expiry. It also gives
 * base clients for ad popups: a chrome client that dismisses the popup on a confirmed dialog, and
 * a view client that sends links to an external app.
 */
package com.socdm.adgeneration.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

public class WebViewUtils
{
    public static void init(Context context)
    {
        // Before Lollipop, the CookieSyncManager instance must exist before CookieManager is used;
        // from Lollipop on it is not created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            CookieSyncManager.createInstance(context);
        }
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * @param expires Cookie の expires 書式の期限。空の場合はセッションCookieになります
     */
    public static void setCookie(String url, String key, String value, String expires)
    {
        // For example, key adguid and value x with an expires string give "adguid=x; expires=..."
        // as the cookie text.
        String cookie = key + "=" + value;
        if (expires != null && expires.length() > 0)
        {
            cookie += "; expires=" + expires;
        }
        CookieManager.getInstance().setCookie(url, cookie);
    }

    public static class WebChromeClientBase extends WebChromeClient
    {
        protected final PopupWindow window;

        public WebChromeClientBase(PopupWindow window)
        {
            this.window = window;
        }

        /**
         * ページのダイアログの結果です。確定した場合は広告のウィンドウを閉じます
         */
        public void onConfirmResult(boolean confirmed, String value)
        {
            // isShowing guards against dismissing a window that is already gone; a dialog that is
            // not confirmed leaves the window open.
            if (confirmed && window.isShowing())
            {
                window.dismiss();
            }
        }
    }

    public static class ADGWebViewClientBase extends WebViewClient
    {
        protected final PopupWindow window;

        public ADGWebViewClientBase(PopupWindow window)
        {
            this.window = window;
        }

        /**
         * 広告のリンクはブラウザで開きます
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the intent start from the view's context even when that context is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                view.getContext().startActivity(intent);
                // true tells the WebView the link was handled, so it does not load the link
                // itself.
                return true;
            }
            catch (ActivityNotFoundException e)
            {
                LogUtils.error("Browser Error:" + e.getMessage());
                // false lets the WebView load the link in place when no app can open it.
                return false;
            }
        }
    }
}
