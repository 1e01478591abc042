/*
 * Keeps an int triple per key in memory, mirrored in SharedPreferences as
 * "interval,clearCookie,skipped" text. load rebuilds the map from storage, cache adds a key, next
 * counts a skipped request, and reset zeroes the count after a show.
 */
package com.socdm.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * キーごとに広告を表示してよいかを決めます。表示の後は interval 回のリクエストを見送り、
 * その次のリクエストで再び表示します。状態はアプリの設定に保存し、clearCookie のキーは
 * 次の起動 (load) で消します。
 */
public class ADGShowController
{
    private final SharedPreferences preferences;
    // key -> {interval, clearCookie (1/0), 見送った回数}
    private final Map<String, int[]> entries = new HashMap<String, int[]>();

    public ADGShowController(Context context, String prefKey)
    {
        preferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
    }

    public void load()
    {
        entries.clear();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> stored : preferences.getAll().entrySet())
        {
            // A stored value without three comma-separated integers makes parseInt or the array
            // index throw.
            String[] values = String.valueOf(stored.getValue()).split(",");
            int[] entry = new int[]{Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2])};
            if (entry[1] == 1)
            {
                editor.remove(stored.getKey());
            }
            else
            {
                entries.put(stored.getKey(), entry);
            }
        }
        // Removals are committed in one batch after the loop; kept entries are already in storage.
        editor.commit();
    }

    public boolean containsKey(String key)
    {
        return entries.containsKey(key);
    }

    /**
     * 最初のリクエストは表示できるよう、見送った回数を interval から始めます
     */
    public void cache(String key, int interval, boolean clearCookie)
    {
        entries.put(key, new int[]{interval, clearCookie ? 1 : 0, interval});
        save(key);
    }

    public boolean isShow(String key)
    {
        int[] entry = entries.get(key);
        // Unknown keys always show. With interval 2: cache sets skipped to 2, so the first request
        // shows; reset sets it to 0, two next calls bring it back to 2, and the third request
        // shows again.
        return entry == null || entry[2] >= entry[0];
    }

    /**
     * 表示したので、見送りを数え直します
     */
    public void reset(String key)
    {
        int[] entry = entries.get(key);
        if (entry != null)
        {
            entry[2] = 0;
            save(key);
        }
    }

    /**
     * 見送ったリクエストを数えます
     */
    public void next(String key)
    {
        int[] entry = entries.get(key);
        if (entry != null)
        {
            entry[2]++;
            save(key);
        }
    }

    private void save(String key)
    {
        int[] entry = entries.get(key);
        // Each change is committed synchronously; save for a key not in the map would throw, which
        // reset and next avoid by their null check.
        preferences.edit().putString(key, entry[0] + "," + entry[1] + "," + entry[2]).commit();
    }
}
