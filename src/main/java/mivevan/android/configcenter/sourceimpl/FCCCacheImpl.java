/*
 * Reads locally cached configuration from named SharedPreferences stores, where each store keeps
 * its payload as one string under "data". getValue hands back that raw string. getConfigs parses
 * it as a JSON object and flattens its top-level entries into a string map, logging elapsed uptime
 * on every exit.
 */
package mivevan.android.configcenter.sourceimpl;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.configcenter.source.FCCSource;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 中心缓存的获取方式
 */
public class FCCCacheImpl implements FCCSource {
    @Override
    public String getValue(String cacheID) {
        SharedPreferences prefs = FSharedPreferences.getPreferences(cacheID);
        // Null when the named store is unavailable or has no "data" entry.
        String result = prefs == null ? null : prefs.getString("data", null);
        return result;
    }

    @Override
    public Map<String, String> getConfigs(String namespace) {
        // Uptime is monotonic, so wall-clock changes cannot skew the logged duration.
        long start = SystemClock.uptimeMillis();
        SharedPreferences prefs = FSharedPreferences.getPreferences(namespace);
        String cacheJsonString = prefs == null ? null : prefs.getString("data", null);
        if (TextUtils.isEmpty(cacheJsonString)) {
            UniApi.getLogger().d("FCCCacheImpl", "耗时=" + (SystemClock.uptimeMillis() - start));
            return null;
        }
        JSONObject cachedObject = null;
        try {
            cachedObject = JSON.parseObject(cacheJsonString);
        } catch (Exception e) {
            // Malformed JSON is logged and treated like an empty cache, so null is returned below.
            UniApi.getLogger().e("FCCCacheImpl", e);
        }
        if (cachedObject == null || cachedObject.isEmpty()) {
            UniApi.getLogger().d("FCCCacheImpl", "耗时=" + (SystemClock.uptimeMillis() - start));
            return null;
        }
        Map<String, String> result = new HashMap<>();
        Set<String> keys = cachedObject.keySet();

        for (String key : keys) {
            // Non-string values come back in string form, so nested objects stay as JSON text.
            String value = cachedObject.getString(key);
            result.put(key, value);
        }
        UniApi.getLogger().d("FCCCacheImpl", "耗时=" + (SystemClock.uptimeMillis() - start));
        return result;
    }
}
