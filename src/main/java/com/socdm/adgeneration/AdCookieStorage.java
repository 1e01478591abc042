/*
 * Names the preference file and the single cookie key, with its lifetime in days, for the ad
 * server's cookies.
 */
package com.socdm.adgeneration;

import android.content.Context;

/**
 * 広告サーバー (ads.example) の Cookie
 */
class AdCookieStorage extends CookieStorage
{
    public AdCookieStorage(Context context)
    {
        super(context);
    }

    @Override
    void initKeys()
    {
        prefsKey = "adg_ad_cookie";
        // 利用者ID、365日有効
        keyValues.put("adguid", 365);
    }
}
