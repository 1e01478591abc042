/*
 * Names the preference file and the single cookie key, with its lifetime in days, for the
 * cookie-sync server's cookies.
 */
package com.socdm.adgeneration;

import android.content.Context;

/**
 * Cookie 同期サーバー (cookies.example) の Cookie
 */
class SecondaryCookieStorage extends CookieStorage
{
    public SecondaryCookieStorage(Context context)
    {
        super(context);
    }

    @Override
    void initKeys()
    {
        prefsKey = "adg_secondary_cookie";
        // 同期用ID、30日有効
        keyValues.put("adgsid", 30);
    }
}
