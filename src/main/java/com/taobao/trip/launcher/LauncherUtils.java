/*
 * Static helpers for launch-time setup. getCloudUuid reads a cloud UUID from two system properties
 * in turn, using the string "false" to mean not found, and setSyncLinkParam passes a non-empty
 * value on to SyncService as a link parameter. getSystemProperty wraps SystemProperties.get so
 * that an Exception yields the default instead of propagating.
 */
package com.taobao.trip.launcher;

import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.SystemProperties;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonservice.evolved.sync.SyncService;

public class LauncherUtils {
    /**
     * When set, each method here forwards its arguments to ipc$dispatch instead of running its own
     * body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(815168441);
    }

    public static String getCloudUuid() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String systemProperty = getSystemProperty("ro.aliyun.clouduuid", "false");
            // Example: with the first property unset the result is "false", so the second key is
            // tried; if that is unset too the method returns "false", which callers must test for
            // rather than null or empty.
            if (systemProperty.equals("false")) {
                systemProperty = getSystemProperty("ro.sys.aliyun.clouduuid", "false");
            }
            TLog.d("CMNS", "uuid" + systemProperty);
            return systemProperty;
        }
        return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[0]);
    }

    private static String getSystemProperty(String key, String defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                return SystemProperties.get(key, defaultValue);
            } catch (Exception e) {
                // The exception is logged with an empty tag and the caller gets the default, so
                // getCloudUuid still returns a value.
                Log.w("", e);
                return defaultValue;
            }
        } else {
            return (String) ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{key, defaultValue});
        }
    }

    public static void setSyncLinkParam(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null or empty value is dropped without logging; the key is not checked, so an
            // empty key with a value still reaches SyncService.
            if (!TextUtils.isEmpty(value)) {
                SyncService.getInstance().setLinkParam(key, value);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{key, value});
    }
}
