/*
 * Collects device facts (model, OS release, locale, time zone) into a JSON object. makePayLoad
 * adds the display size and density and stores the result as URL-safe Base64 without line breaks.
 * getPayLoad returns that payload until the next loadAdTruthJS clears it.
 */
package com.socdm.adgeneration;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.socdm.adgeneration.utils.JsonUtils;
import com.socdm.adgeneration.utils.ProcessListener;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 広告リクエストに付ける端末情報 (payload) を作ります
 */
public class ADGAdTruthManager
{
    private JSONObject device = null;
    private String payLoad = null;

    /**
     * リクエストごとに端末の情報を集め直します
     */
    public void loadAdTruthJS()
    {
        payLoad = null;
        device = new JSONObject();
        JsonUtils.put(device, "model", Build.MODEL);
        JsonUtils.put(device, "os", "android " + Build.VERSION.RELEASE);
        JsonUtils.put(device, "locale", Locale.getDefault().toString());
        JsonUtils.put(device, "timezone", TimeZone.getDefault().getID());
    }

    /**
     * 画面の情報を加えて payload を作り、callback を呼び出します
     */
    public void makePayLoad(Context context, ProcessListener callback)
    {
        // makePayLoad may run without a prior load; the screen keys are then added to freshly
        // gathered device facts.
        if (device == null)
        {
            loadAdTruthJS();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JsonUtils.put(device, "screen", metrics.widthPixels + "x" + metrics.heightPixels);
        JsonUtils.put(device, "density", String.valueOf(metrics.density));
        // getBytes uses the platform default charset.
        payLoad = Base64.encodeToString(JsonUtils.stringify(device).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        // The callback runs synchronously on the caller's thread, after payLoad is set.
        callback.finishProcess();
    }

    public String getPayLoad()
    {
        return payLoad;
    }
}
