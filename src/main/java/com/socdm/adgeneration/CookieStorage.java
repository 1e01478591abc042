/*
 * Persists chosen cookie values, which the ad page prints as console JSON, in default
 * SharedPreferences and copies them back into the WebView cookie store. Subclasses register the
 * keys to keep in keyValues, each with an Integer expiry, and set prefsKey in initKeys, which the
 * constructor calls. Everything is stored as one JSON object in which each entry is either a bare
 * value or value<,>expiry date. save replaces an entry only after its stored date has expired, and
 * sync splits entries back into a value and a time.
 */
package com.socdm.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.socdm.adgeneration.utils.JsonUtils;
import com.socdm.adgeneration.utils.StringUtils;
import com.socdm.adgeneration.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cookieを扱うクラスです
 */
abstract class CookieStorage
{
  /**
   * A missing key already yields "{}" from loadPreferences, and a stored empty string is also
   * turned into "{}".
   */
  public String read() {
    String result = loadPreferences();
    if ("".equals(result)) result = "{}";
    return result;
  }

  /**
   * cookieの値を保存します。
   *
   * @param value コンソール出力を json 形式で渡します
   */
  public void save(String value) {
    JSONObject data1 = JsonUtils.parseConsoleJson(value);
    JSONObject data2 = JsonUtils.parseJson(loadPreferences());

    if (data2 != null) {
      for (Object obj1 : keyValues.entrySet()) {
        Map.Entry entry = (Map.Entry) obj1;
        if (!data1.has((String) entry.getKey())) {
          continue;
        }

        String value2 = data2.optString((String) entry.getKey());
        // An unexpired stored entry is kept over the new console value. Otherwise the new value is
        // taken, followed by "<,>" and a date derived from the key's Integer; an Integer of 0
        // stores the bare value with no expiry.
        if (StringUtils.isExpired(getAfterSeparator(value2))) {
          value2 = data1.optString((String) entry.getKey()) + ((Integer) entry.getValue() != 0 ? "<,>" + StringUtils.formatDate(StringUtils.expiryDate((Integer) entry.getValue())) : "");
        }

        JsonUtils.put(data2, (String) entry.getKey(), value2);
      }
    }

    String out = JsonUtils.stringify(data2);

    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    editor = preferences.edit();
    editor.putString(prefsKey, out);
    // commit() writes synchronously before save returns.
    editor.commit();
  }

  /**
   * cookieの値をconsoleに読み込みます。
   *
   * @param protocol Cookie を設定する URL
   */
  public void sync(String protocol) {
    JSONObject data = JsonUtils.parseJson(loadPreferences());
    if (data == null) return;

    for (Object obj : keyValues.entrySet()) {
      Map.Entry entry = (Map.Entry) obj;
      // isNull is true both for absent keys and for JSON null, so only stored keys become cookies.
      if (data.isNull((String) entry.getKey())) {
        continue;
      }

      String value2 = data.optString((String) entry.getKey());
      // For example, "abc<,>T" gives value "abc" and time "T", while a bare "abc" gives time "".
      value2 = (value2 != null && value2.length() > 0 && value2.contains("<,>")) ? value2.split("<,>", 2)[0] : value2;
      String time = getAfterSeparator(data.optString((String) entry.getKey()));

      WebViewUtils.setCookie(protocol, (String) entry.getKey(), value2, time);
    }
  }

  /**
   * key/value のコレクション
   */
  Map keyValues = new HashMap();

  protected String prefsKey = "";

  private Context context = null;

  public CookieStorage(Context context) {
    this.context = context;
    initKeys();
  }

  private static String getAfterSeparator(String value2) {
    String time = "";
    if (value2 != null && value2.length() > 0 && value2.contains("<,>")) {
      // The limit of 2 keeps any later separators inside the time part.
      String[] temp = value2.split("<,>", 2);
      time = temp[1];
    }
    return time;
  }

  abstract void initKeys();

  private String loadPreferences() {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String preferenceString = preferences.getString(prefsKey, "{}");
    return preferenceString;
  }

  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;
}
