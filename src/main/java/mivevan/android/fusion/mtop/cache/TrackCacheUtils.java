/*
 * Reporting helpers for the cache: error logging, commit events with a success flag, and commit
 * events whose interface name is first decoded from its encodeKey form. Each helper catches
 * exceptions from its own body.
 */
package mivevan.android.fusion.mtop.cache;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class TrackCacheUtils {

    /**
     * Only phase reaches the logger, at error level under a fixed tag; tag goes only into the
     * parameter map.
     */
    public static void logError(String tag, String phase) {
        try{
            UniApi.getLogger().e("TrackCacheUtils", phase);
            Map<String, String> params = new HashMap<>(2);
            params.put("errorMsg", phase);
            params.put("tag", tag);
            JSON.toJSONString(params);
        } catch (Exception e) {
            UniApi.getLogger().e("TrackCacheUtils", e.getMessage());
        }
    }

    public static void trackSuccess(String key, boolean success) {
        try{
            Map<String, String> params = new HashMap<>(1);
            params.put("success", "" + success);
            UniApi.getUserTracker().trackCommitEvent(key, null, params);
        }catch (Exception e) {
            UniApi.getLogger().d("TrackCacheUtils", e.getMessage());
            logError("TrackCacheUtils", e.getMessage());
        }
    }

    // 还原经encodeKey编码的接口名后上报
    public static void trackMtopEvent(String eventId, boolean success, String encodeStr) {
        // Subtracts the same repeating '5','2','0' offsets that ZenvelixCacheUtils.encodeKey adds,
        // position by position from index 0, so only keys encoded by it come back as the original
        // name; a null encodeStr throws here and is logged.
        try{
            char[] factors = {'5', '2', '0'};
            char[] keys = encodeStr.toCharArray();
            int len = keys.length;
            for(int i = 0; i < len; ++i) {
                keys[i] = (char)(((int) keys[i]) - factors[i % factors.length]);
            }
            encodeStr = new String(keys);
            Map<String, String> params = new HashMap<>(2);
            params.put("success", "" + success);
            params.put("mtop", encodeStr);
            UniApi.getUserTracker().trackCommitEvent(eventId, null, params);
        }catch (Exception e) {
            UniApi.getLogger().d("TrackCacheUtils", e.getMessage());
            logError("TrackCacheUtils", e.getMessage());
        }
    }

}
