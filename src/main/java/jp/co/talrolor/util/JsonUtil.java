package jp.co.talrolor.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Nested collections and maps are converted recursively, and null elements become
	 * JSONObject.NULL.
	 */
	private static JSONArray toJsonArray(Collection list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (Object value : list) {
                if (value == null) {
                    jSONArray.put(JSONObject.NULL);
                } else if (value instanceof Collection) {
                    jSONArray.put(toJsonArray((Collection) value));
                } else if (value instanceof Map) {
                    jSONArray.put(toJsonObject((Map) value));
                } else {
                    jSONArray.put(value);
                }
            }
            return jSONArray;
        } catch (Exception e){
        	// If the recursive conversion throws, the fallback lets org.json wrap the list itself.
        	return new JSONArray(list);
        }
    }

    public static JSONObject toJsonObject(Map map) {
        try {
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Keys must be Strings. A non-String key causes a ClassCastException, which falls
                // through to the JSONObject(map) fallback.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    jSONObject.put(key, JSONObject.NULL);
                } else if (value instanceof Collection) {
                    jSONObject.put(key, toJsonArray((Collection) value));
                } else if (value instanceof Map) {
                    jSONObject.put(key, toJsonObject((Map) value));
                } else {
                    jSONObject.put(key, value);
                }
            }
            return jSONObject;
        } catch (Exception e){
            return new JSONObject(map);
        }
    }
}
