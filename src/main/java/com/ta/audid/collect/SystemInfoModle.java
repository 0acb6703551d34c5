/*
 * Builds the system part of the fingerprint. S2 holds "1" or "0" from the emulator check, S3 holds
 * the flavor code, S4 through S17 hold Build fields read through SystemInfo, and S24 and S25 hold
 * two values from YunOSDeviceUtils. Unlike DeviceInfoModle, it stores every value even when it is
 * null or empty.
 */
package com.ta.audid.collect;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.utils.YunOSDeviceUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class SystemInfoModle {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1730185185);
    }

    public static Map<String, String> getSystemInfoMap(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/util/Map;", new Object[]{context});
        }
        HashMap hashMap = new HashMap();
        // isEmulator already maps its own exceptions to false, so S2 is then "0".
        if (SystemInfo.isEmulator(context)) {
            hashMap.put("S2", "1");
        } else {
            hashMap.put("S2", "0");
        }
        hashMap.put("S3", SystemInfo.getOsFlavor());
        hashMap.put("S4", SystemInfo.getBrand());
        hashMap.put("S5", SystemInfo.getModel());
        hashMap.put("S6", SystemInfo.getOsVersion());
        hashMap.put("S7", SystemInfo.getSdkVersion());
        hashMap.put("S8", SystemInfo.getBuildType());
        hashMap.put("S9", SystemInfo.getBuildTags());
        hashMap.put("S10", SystemInfo.getDisplay());
        hashMap.put("S11", SystemInfo.getBuildId());
        // The build time arrives from SystemInfo as text, so every entry shares the String type.
        hashMap.put("S12", SystemInfo.getBuildTime());
        hashMap.put("S13", SystemInfo.getBoard());
        hashMap.put("S14", SystemInfo.getDevice());
        hashMap.put("S15", SystemInfo.getManufacturer());
        hashMap.put("S16", SystemInfo.getProduct());
        hashMap.put("S17", SystemInfo.getIncrementalVersion());
        // These two are stored unconditionally, so S24 and S25 may hold null.
        hashMap.put("S24", YunOSDeviceUtils.getCloudUuid());
        hashMap.put("S25", YunOSDeviceUtils.getYunOSVersion());
        return hashMap;
    }
}
