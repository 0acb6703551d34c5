/*
 * Exposes android.os.Build fields as strings for SystemInfoModle, plus two derived values: an
 * emulator guess and a short OS flavor code. Most getters return a Build constant directly, and
 * getBuildTime turns the long Build.TIME into decimal text. Every method hands off to $ipChange's
 * ipc$dispatch when that hook is set.
 */
package com.ta.audid.collect;

import android.content.Context;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.utils.YunOSDeviceUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SystemInfo {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1374197818);
    }

    // Detects emulator builds by their hardware, product and fingerprint markers.
    public static boolean isEmulator(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Z", new Object[]{context})).booleanValue();
        }
        try {
            // Any one of the three substring matches is enough. The checks are case-sensitive, so
            // "SDK" in PRODUCT would not match, while a PRODUCT such as "sdk_x86" would.
            return Build.HARDWARE.contains("goldfish") || Build.PRODUCT.contains("sdk")
                    || Build.FINGERPRINT.contains("generic");
        } catch (Exception e) {
            // A null Build field would throw NullPointerException, and catching it reports the
            // device as not an emulator.
            return false;
        }
    }

    public static String getOsFlavor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[0]);
        }
        // Checked in order, so isYunOS wins over isYunOSHardware, and "a" is the fallback when
        // neither holds.
        if (YunOSDeviceUtils.isYunOS()) {
            return "yp";
        }
        if (YunOSDeviceUtils.isYunOSHardware()) {
            return "yt";
        }
        return "a";
    }

    public static String getBrand() {
        IpChange ipChange = $ipChange;
        // Build string fields read "unknown" when the system property is missing, so these getters
        // do not return an empty value for that case.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.BRAND : (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[0]);
    }

    public static String getModel() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.MODEL : (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[0]);
    }

    public static String getOsVersion() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.VERSION.RELEASE : (String) ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[0]);
    }

    public static String getSdkVersion() {
        IpChange ipChange = $ipChange;
        // Build.VERSION.SDK is the API level as text, for example "29" on Android 10. It is
        // deprecated in favour of SDK_INT but still populated.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.VERSION.SDK : (String) ipChange.ipc$dispatch("e.()Ljava/lang/String;", new Object[0]);
    }

    public static String getBuildType() {
        IpChange ipChange = $ipChange;
        // Build.TYPE is the build variant, such as "user" or "userdebug".
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.TYPE : (String) ipChange.ipc$dispatch("f.()Ljava/lang/String;", new Object[0]);
    }

    public static String getBuildTags() {
        IpChange ipChange = $ipChange;
        // Build.TAGS holds comma-separated tags, such as "release-keys" or "test-keys".
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.TAGS : (String) ipChange.ipc$dispatch("g.()Ljava/lang/String;", new Object[0]);
    }

    public static String getDisplay() {
        IpChange ipChange = $ipChange;
        // Build.DISPLAY is the build ID string meant for display to the user.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.DISPLAY : (String) ipChange.ipc$dispatch("h.()Ljava/lang/String;", new Object[0]);
    }

    public static String getBuildId() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.ID : (String) ipChange.ipc$dispatch("i.()Ljava/lang/String;", new Object[0]);
    }

    public static String getBuildTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("j.()Ljava/lang/String;", new Object[0]);
        }
        // Build.TIME is epoch milliseconds, so 1600000000000 becomes "1600000000000".
        return "" + Build.TIME;
    }

    public static String getBoard() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.BOARD : (String) ipChange.ipc$dispatch("k.()Ljava/lang/String;", new Object[0]);
    }

    public static String getDevice() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.DEVICE : (String) ipChange.ipc$dispatch("l.()Ljava/lang/String;", new Object[0]);
    }

    public static String getManufacturer() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.MANUFACTURER : (String) ipChange.ipc$dispatch("m.()Ljava/lang/String;", new Object[0]);
    }

    public static String getProduct() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.PRODUCT : (String) ipChange.ipc$dispatch("n.()Ljava/lang/String;", new Object[0]);
    }

    public static String getIncrementalVersion() {
        IpChange ipChange = $ipChange;
        // Build.VERSION.INCREMENTAL is the internal build number string set by whoever built the
        // system image.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Build.VERSION.INCREMENTAL : (String) ipChange.ipc$dispatch("o.()Ljava/lang/String;", new Object[0]);
    }
}
