/*
 * Reports netcache events. zenvelixCommonOff logs an error and raises an AppMonitor alarm. The two
 * track overloads commit a user-track event whose parameters are the success flag as "true" or
 * "false" and, in the three-argument form, the decrypted key under "mtop". Each method catches
 * Exception from its own reporting calls, so callers can use it from inside their catch blocks.
 */
package com.taobao.trip.common.network.netcache;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;

public class TrackCacheUtils {
    /**
     * Event names for track; TemporaryBean sends OFFLINE_UPDATE_CACHE on a same-key replacement
     * and OFFLINE_CACHE_CONTROL when the count limit drops the oldest entry.
     */
    public static final String OFFLINE_CACHE_CONTROL = "offline_cache_control";
    public static final String OFFLINE_COMMON_TOAST = "offline_common_toast";
    public static final String OFFLINE_GET_CACHE = "offline_get_cache";
    public static final String OFFLINE_TOTAL_CACHE_CONTROL = "offline_total_cache_control";
    public static final String OFFLINE_UPDATE_CACHE = "offline_update_cache";
    public static final String OFFLINE_WRITE_BACK = "offline_write_back";
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(620296702);
    }

    public TrackCacheUtils() {
    }

    public static void zenvelixCommonOff(String tag, String message) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                TLog.e("TrackCacheUtils", message);
                // The map carries the message and the tag that names the reporting class, and it
                // is sent as a JSON string together with fixed strings and the message again.
                HashMap hashMap = new HashMap(2);
                hashMap.put("errorMsg", message);
                hashMap.put("tag", tag);
                AppMonitor.Alarm.a("ZenvelixCommonOfflineAndroid", "getCache", JSONObject.toJSONString(hashMap), "1001", message);
            } catch (Exception e) {
                // A failure here is only logged, not passed back to zenvelixCommonOff, so the
                // error path never calls itself.
                TLog.e("TrackCacheUtils", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("zenvelixCommonOff.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{tag, message});
        }
    }

    public static void track(String eventName, boolean success) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                HashMap hashMap = new HashMap(1);
                hashMap.put("success", success + "");
                TripUserTrack.getInstance().trackCommitEvent(eventName, hashMap);
            } catch (Exception e) {
                TLog.d("TrackCacheUtils", e.getMessage());
                // Tracking failures are sent on as error alarms tagged with this class, after a
                // debug log.
                zenvelixCommonOff("TrackCacheUtils", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("track.(Ljava/lang/String;Z)V", new Object[]{eventName, new Boolean(success)});
        }
    }

    /**
     * Decrypts encryptedKey before reporting it as "mtop". A null key fails inside the try and is
     * reported through zenvelixCommonOff.
     */
    public static void track(String eventName, boolean success, String encryptedKey) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                String decryptString = ZenvelixCacheUtils.decryptString(encryptedKey);
                HashMap hashMap = new HashMap(2);
                hashMap.put("success", success + "");
                hashMap.put("mtop", decryptString);
                TripUserTrack.getInstance().trackCommitEvent(eventName, hashMap);
            } catch (Exception e) {
                TLog.d("TrackCacheUtils", e.getMessage());
                zenvelixCommonOff("TrackCacheUtils", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("track.(Ljava/lang/String;ZLjava/lang/String;)V", new Object[]{eventName, new Boolean(success), encryptedKey});
        }
    }
}
