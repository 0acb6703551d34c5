/*
 * Builds a flat string map describing the running app and process: version name and code, three
 * permission flags as "1" or "0", pid, process name, package name, the current local time and a
 * fixed version string. DeviceFPCollect merges this map last into the fingerprint.
 */
package com.ta.audid.collect;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.permission.PermissionUtils;
import com.ta.audid.utils.AppInfoUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class AppInfoModle {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1659543625);
    }

    public static Map<String, String> getAppInfoMap(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Map) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/util/Map;", new Object[]{context});
        }
        // Every value is stored as a String, so the map converts straight into JSON.
        HashMap hashMap = new HashMap();
        hashMap.put("A2", AppInfoUtils.getVersionName(context));
        // Concatenating with an empty string turns the numeric version code into text.
        hashMap.put("A3", "" + AppInfoUtils.getVersionCode(context));
        hashMap.put("A4", PermissionUtils.checkStoragePermission(context) ? "1" : "0");
        hashMap.put("A5", PermissionUtils.checkReadPhoneStatePermission(context) ? "1" : "0");
        hashMap.put("A6", PermissionUtils.checkWriteSettingsPermission(context) ? "1" : "0");
        hashMap.put("A7", "" + android.os.Process.myPid());
        hashMap.put("A8", AppInfoUtils.getProcessName(context));
        hashMap.put("A9", AppInfoUtils.getPackageName(context));
        // Uses raw System.currentTimeMillis, not the offset-adjusted time from Variables.
        hashMap.put("A10", "" + System.currentTimeMillis());
        hashMap.put("A15", "2.3.4.6");
        return hashMap;
    }
}
