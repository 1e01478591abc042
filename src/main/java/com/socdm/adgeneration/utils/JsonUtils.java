/*
 * Wraps org.json so callers get null, an empty object or a log line instead of handling
 * JSONException.
 */
package com.socdm.adgeneration.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{
    /**
     * コンソール出力を json として読みます。json でない出力は空のオブジェクトになります
     */
    public static JSONObject parseConsoleJson(String message)
    {
        JSONObject json = parseJson(message);
        // Never returns null: null input or unparsable text gives an empty object.
        return json != null ? json : new JSONObject();
    }

    /**
     * 読めない場合は null を返します
     */
    public static JSONObject parseJson(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return new JSONObject(value);
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public static void put(JSONObject json, String key, String value)
    {
        try
        {
            // A failing put is logged and the object is left as it was.
            json.put(key, value);
        }
        catch (JSONException e)
        {
            LogUtils.error("json put error:" + e.getMessage());
        }
    }

    public static String stringify(JSONObject json)
    {
        // Null gives "{}".
        return json != null ? json.toString() : "{}";
    }
}
