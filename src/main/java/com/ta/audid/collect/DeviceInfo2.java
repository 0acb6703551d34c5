/*
 * Reads device identifiers for the fingerprint. It reads the telephony device ID only on builds
 * before Q and only when READ_PHONE_STATE is granted, and it reads the secure android_id setting.
 * Failures become an empty string rather than an exception, though getAndroidId can still return
 * null when the setting is absent. getDefaultId yields "" unless $ipChange handles the call.
 */
package com.ta.audid.collect;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.permission.PermissionUtils;
import com.ta.audid.utils.UtdidLogger;
import com.ta.utdid2.android.utils.BuildCompatUtils;
import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DeviceInfo2 {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-357285007);
    }

    public static String getDeviceId(Context context) {
        IpChange ipChange = $ipChange;
        String deviceId = null;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        } else if (!BuildCompatUtils.isAtLeastQ() && context != null) {
            try {
                // Without the permission, getDeviceId would throw SecurityException, so the method
                // returns early.
                if (!PermissionUtils.checkReadPhoneStatePermission(context)) {
                    return "";
                }
                // "phone" is the TELEPHONY_SERVICE name. A null manager leaves deviceId null,
                // which the next check maps to "".
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
                // Folds null and empty into "", so callers see one no-value form.
                if (StringUtils.isEmpty(deviceId)) {
                    return "";
                }
                return deviceId;
            } catch (Exception e) {
                UtdidLogger.error("", e.toString());
                return "";
            }
        } else {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("c.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        }
        try {
            // A null context throws here and is caught, which gives "".
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable unused) {
            return "";
        }
    }

    public static String getDefaultId(Context context) {
        IpChange ipChange = $ipChange;
        // The local path always returns "", so a value can only come from ipc$dispatch.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "" : (String) ipChange.ipc$dispatch("b.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
    }
}
