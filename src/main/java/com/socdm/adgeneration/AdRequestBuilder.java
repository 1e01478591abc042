/*
 * Builds the query string of an ad request from the slot id, the device payload, the app's package
 * name and, once fetched, the advertising id.
 */
package com.socdm.adgeneration;

import android.content.Context;
import android.net.Uri;

import com.socdm.adgeneration.utils.AdIDUtils;

/**
 * 広告サーバーへのリクエストのクエリを作ります
 */
public class AdRequestBuilder
{
    private final Context context;
    private final String adId;
    private final String payload;

    public AdRequestBuilder(Context context, String adId, String payload)
    {
        this.context = context;
        this.adId = adId;
        this.payload = payload;
    }

    /**
     * "?" から始まるクエリ。広告枠ID、payload、アプリ、(あれば) 広告ID
     */
    public String buildQuery()
    {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("id", adId);
        // A null payload is sent as an empty value, so the parameter is always present.
        builder.appendQueryParameter("payload", payload != null ? payload : "");
        builder.appendQueryParameter("app", context.getPackageName());
        // Reads AdIDUtils without waiting; before its thread finishes, or when tracking is
        // limited, the parameter is left out.
        String advertisingId = AdIDUtils.getAdId();
        if (advertisingId != null)
        {
            builder.appendQueryParameter("advertising_id", advertisingId);
        }
        // Uri.Builder percent-encodes each value.
        return builder.build().toString();
    }
}
