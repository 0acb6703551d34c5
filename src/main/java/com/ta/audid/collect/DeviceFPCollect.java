/*
 * Assembles a device fingerprint as a JSONObject. It merges a "V" version marker with the device,
 * system and app maps, in that order. Their keys use distinct D, S and A prefixes, so no merge
 * overwrites another. In debug mode the map is first sorted by key, and the JSON text and the time
 * taken are logged.
 */
package com.ta.audid.collect;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.utils.UtdidLogger;
import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceFPCollect {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(97283277);
    }

    private static Map<String, String> buildFingerprintMap(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("b.(Landroid/content/Context;)Ljava/util/Map;", new Object[]{context});
        }
        HashMap hashMap = new HashMap();
        hashMap.put("V", "1.0");
        // If two maps ever shared a key, putAll would let the later map win.
        hashMap.putAll(DeviceInfoModle.getDeviceInfoMap(context));
        hashMap.putAll(SystemInfoModle.getSystemInfoMap(context));
        hashMap.putAll(AppInfoModle.getAppInfoMap(context));
        return hashMap;
    }

    public static JSONObject getFingerprintInfo(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Lorg/json/JSONObject;", new Object[]{context});
        }
        // The debug path sorts keys so the logged JSON is stable and easy to read. The non-debug
        // path skips both sorting and timing.
        if (UtdidLogger.isDebug()) {
            long currentTimeMillis = System.currentTimeMillis();
            Map<String, String> sortByKey = StringUtils.sortByKey(buildFingerprintMap(context));
            JSONObject jsonObject = new JSONObject(sortByKey);
            UtdidLogger.debug(jsonObject.toString());
            // The elapsed milliseconds cover building, sorting and serializing the map.
            UtdidLogger.debug("getFPInfo time:" + (System.currentTimeMillis() - currentTimeMillis));
            return jsonObject;
        }
        // No sorting here, so key order follows the unsorted map.
        return new JSONObject(buildFingerprintMap(context));
    }
}
