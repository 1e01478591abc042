/*
 * Converts nested Maps and Collections into org.json values by walking them recursively: Maps
 * become JSONObjects, Collections JSONArrays, nulls JSONObject.NULL, and other values are stored
 * as they are. toJsonArray and toJsonObject call each other for nested containers. If any step
 * throws, the method falls back to the library's own JSONArray or JSONObject constructor on the
 * whole input at that level.
 */
package jp.co.talrolor.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	private static JSONArray toJsonArray(Collection list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Object value : list) {
                if (value == null) {
                    // JSONObject.NULL keeps the element's position as JSON null instead of
                    // dropping it.
                    jsonArray.put(JSONObject.NULL);
                } else if (value instanceof Collection) {
                    jsonArray.put(toJsonArray((Collection) value));
                } else if (value instanceof Map) {
                    jsonArray.put(toJsonObject((Map) value));
                } else {
                    jsonArray.put(value);
                }
            }
            return jsonArray;
        } catch (Exception e){
        	// The fallback converts the original collection with the library's own rules,
        	// discarding the partly built array.
        	return new JSONArray(list);
        }
    }

    public static JSONObject toJsonObject(Map map) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Keys are cast to String, so a non-String key throws and sends this level to the
                // fallback below.
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    jsonObject.put(key, JSONObject.NULL);
                } else if (value instanceof Collection) {
                    jsonObject.put(key, toJsonArray((Collection) value));
                } else if (value instanceof Map) {
                    jsonObject.put(key, toJsonObject((Map) value));
                } else {
                    jsonObject.put(key, value);
                }
            }
            return jsonObject;
        } catch (Exception e){
            return new JSONObject(map);
        }
    }
}
