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
    JSONObject reported = JsonUtils.parseConsoleJson(value);
    JSONObject stored = JsonUtils.parseJson(loadPreferences());

    if (stored != null) {
      for (Object obj : keyValues.entrySet()) {
        Map.Entry entry = (Map.Entry) obj;
        if (!reported.has((String) entry.getKey())) {
          continue;
        }

        String storedValue = stored.optString((String) entry.getKey());
        if (StringUtils.isExpired(getAfterSeparator(storedValue))) {
          storedValue = reported.optString((String) entry.getKey()) + ((Integer) entry.getValue() != 0 ? "<,>" + StringUtils.formatDate(StringUtils.expiryDate((Integer) entry.getValue())) : "");
        }

        JsonUtils.put(stored, (String) entry.getKey(), storedValue);
      }
    }

    String out = JsonUtils.stringify(stored);

    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    editor = preferences.edit();
    editor.putString(prefsKey, out);
    editor.commit();
  }

  /**
   * cookieの値をconsoleに読み込みます。
   *
   * @param url Cookie を設定する URL
   */
  public void sync(String url) {
    JSONObject data = JsonUtils.parseJson(loadPreferences());
    if (data == null) return;

    for (Object obj : keyValues.entrySet()) {
      Map.Entry entry = (Map.Entry) obj;
      if (data.isNull((String) entry.getKey())) {
        continue;
      }

      String value = data.optString((String) entry.getKey());
      value = (value != null && value.length() > 0 && value.contains("<,>")) ? value.split("<,>", 2)[0] : value;
      String time = getAfterSeparator(data.optString((String) entry.getKey()));

      WebViewUtils.setCookie(url, (String) entry.getKey(), value, time);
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

  private static String getAfterSeparator(String value) {
    String time = "";
    if (value != null && value.length() > 0 && value.contains("<,>")) {
      String[] parts = value.split("<,>", 2);
      time = parts[1];
    }
    return time;
  }

  abstract void initKeys();

  private String loadPreferences() {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    return preferences.getString(prefsKey, "{}");
  }

  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;
}
