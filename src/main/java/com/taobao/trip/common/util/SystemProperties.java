/*
 * Reads typed values from the system property store through native methods in the smart_utils
 * library, which the static initializer loads before any getter can run. Every public getter
 * follows the same path. If an IpChange is installed in $ipChange, the call is forwarded there
 * with its signature string and arguments, and the native read is skipped. Otherwise the key
 * length is checked against PROP_NAME_MAX, and the matching native reader returns the stored value
 * or the caller's default.
 */
package com.taobao.trip.common.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.uniapi.UniApi;

public class SystemProperties {

    /**
     * Shared by every static method here; while it is null, each getter runs its own body.
     */
    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(-1601327102);
        // If the library cannot be loaded, class initialization fails and no getter in this class
        // can be used at all.
        System.loadLibrary("smart_utils");
    }

    /**
     * Longest key accepted without a report. A 32-character key goes to reportKeyTooLong, but
     * outside debug builds the native read still runs afterwards with that key.
     */
    public static final int PROP_NAME_MAX = 31;

    private static native int native_get_int(String key, int def);

    private static native long native_get_long(String key, long def);

    private static native boolean native_get_boolean(String key, boolean def);

    private static native String native_get(String key);

    private static native String native_get(String key, String def);

    public static String get(String key) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("get.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{key});
        }
        // The key must be non-null because its length is read here. An over-long key reaches the
        // native read only when reportKeyTooLong returns instead of throwing.
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        // This overload supplies no default, so the result is whatever the native reader returns
        // for a missing key.
        return native_get(key);
    }

    public static String get(String key, String def) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("get.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{key, def});
        }
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get(key, def);
    }

    public static int getInt(String key, int def) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The int default is boxed into the argument array, and the forwarded result is
            // unboxed through Number, so any numeric return type from the dispatcher is accepted.
            return ((Number) change.ipc$dispatch("getInt.(Ljava/lang/String;I)I", new Object[]{key, new Integer(def)})).intValue();
        }
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get_int(key, def);
    }

    public static long getLong(String key, long def) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getLong.(Ljava/lang/String;J)J", new Object[]{key, new Long(def)})).longValue();
        }
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get_long(key, def);
    }


    public static boolean getBoolean(String key, boolean def) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("getBoolean.(Ljava/lang/String;Z)Z", new Object[]{key, new Boolean(def)});
        }
        if (key.length() > PROP_NAME_MAX) {
            reportKeyTooLong();
        }
        return native_get_boolean(key, def);
    }

    // Throws in debug environments, otherwise only logs the over-long key
    private static void reportKeyTooLong() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[0]);
            return;
        }
        if (EnvironUtils.isDebuggable()) {
            throw new IllegalArgumentException("key.length > 31");
        } else {
            UniApi.getLogger().e("SystemProperties", "key.length > 31");
        }
    }
}
