/*
 * Builds the device-identifier part of the fingerprint. On Android Q and later only the android_id
 * is added, as D5. On earlier builds the device ID, default ID and android_id are added when
 * non-empty, and the UmidUtils value is always stored as D17.
 */
package com.ta.audid.collect;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.utils.UmidUtils;
import com.ta.utdid2.android.utils.BuildCompatUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoModle {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(683906970);
    }

    public static Map<String, String> getDeviceInfoMap(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/util/Map;", new Object[]{context});
        }
        HashMap hashMap = new HashMap();
        // Matches the version split in DeviceInfo2.getDeviceId, which returns "" on Q and later
        // anyway.
        if (BuildCompatUtils.isAtLeastQ()) {
            putIfNotEmpty(hashMap, "D5", DeviceInfo2.getAndroidId(context));
        } else {
            String deviceId = DeviceInfo2.getDeviceId(context);
            // getDefaultId returns "" on the local path, so putIfNotEmpty normally skips D2.
            String defaultId = DeviceInfo2.getDefaultId(context);
            putIfNotEmpty(hashMap, "D1", deviceId);
            putIfNotEmpty(hashMap, "D2", defaultId);
            putIfNotEmpty(hashMap, "D5", DeviceInfo2.getAndroidId(context));
            // Unlike the other keys, this bypasses putIfNotEmpty, so D17 can hold an empty or null
            // value.
            hashMap.put("D17", UmidUtils.getUmid(context));
        }
        return hashMap;
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // TextUtils.isEmpty treats null and "" alike, so either one leaves the key absent.
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
        } else {
            ipChange.ipc$dispatch("a.(Ljava/util/Map;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{map, key, value});
        }
    }
}
