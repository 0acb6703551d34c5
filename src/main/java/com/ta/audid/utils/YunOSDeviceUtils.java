/*
 * Detects YunOS devices and reads their cloud UUID and version, with each lookup falling back
 * through several sources and ending at an empty string. Android system properties are read
 * through com.ta.utdid2.android.utils.SystemProperties, while some checks use Java system
 * properties through System.getProperty. Each public method forwards to $ipChange when it holds an
 * IpChange.
 */
package com.ta.audid.utils;

import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;

public class YunOSDeviceUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1529696315);
    }

    public static boolean isYunOS() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.()Z", new Object[0])).booleanValue();
        }
        // Any one of three signs is enough: a VM name containing "lemur" in any letter case, a
        // Java property ro.yunos.version, or a non-empty ro.yunos.build.version system property.
        if ((System.getProperty("java.vm.name") != null && System.getProperty("java.vm.name").toLowerCase().contains("lemur")) || System.getProperty("ro.yunos.version") != null || !TextUtils.isEmpty(com.ta.utdid2.android.utils.SystemProperties.getSystemProperty("ro.yunos.build.version"))) {
            return true;
        }
        return false;
    }

    public static boolean isYunOSHardware() {
        IpChange ipChange = $ipChange;
        // True when either the chip property or the hardware property is non-empty.
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[0])).booleanValue() : !TextUtils.isEmpty(com.ta.utdid2.android.utils.SystemProperties.getSystemProperty("ro.yunos.product.chip")) || !TextUtils.isEmpty(com.ta.utdid2.android.utils.SystemProperties.getSystemProperty("ro.yunos.hardware"));
    }

    public static String getCloudUuid() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[0]);
        }
        String uuid = com.ta.utdid2.android.utils.SystemProperties.getSystemPropertyWithDefault("ro.aliyun.clouduuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // The second property is consulted only when the first is empty, and reflection is the
            // last resort.
            uuid = com.ta.utdid2.android.utils.SystemProperties.getSystemPropertyWithDefault("ro.sys.aliyun.clouduuid", "");
        }
        return TextUtils.isEmpty(uuid) ? readCloudUuidReflect() : uuid;
    }

    private static String readCloudUuidReflect() {
        String cloudUUID = "";
        try {
            // With a null receiver, only a static getCloudUUID can succeed; any exception,
            // including a missing class, keeps the empty string.
            cloudUUID = (String) Class.forName("com.yunos.baseservice.clouduuid.CloudUUID").getMethod("getCloudUUID").invoke(null);
        } catch (Exception e) {
            // keep the empty default when the service class is unavailable
        }
        return cloudUUID;
    }

    public static String getYunOSVersion() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[0]);
        }
        String version = System.getProperty("ro.yunos.version", "");
        String build = readYunOSBuildVersion();
        // The Build field takes priority, and the Java property is used only when the field read
        // gives nothing.
        if (!StringUtils.isEmpty(build)) {
            return build;
        }
        return version;
    }

    private static String readYunOSBuildVersion() {
        try {
            Field field = Build.class.getDeclaredField("YUNOS_BUILD_VERSION");
            if (field != null) {
                field.setAccessible(true);
                // For a static field, the argument to get is ignored; any exception from the
                // lookup or the read falls through to the empty string.
                return (String) field.get(new String());
            }
        } catch (Exception e) {
            // field missing on non-YunOS builds
        }
        return "";
    }
}
