/*
 * Prefetch config with no fields of its own: it extends JSONObject, so its content is read as JSON
 * keys and values, and it has neither the t field nor the copy() of the BaseConfig types.
 * ipc$super handles no method names and always throws InstantReloadException.
 */
package com.zenvelix.android.fcache.config;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PrefetchConfig extends JSONObject {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1066738142);
    }

    public static Object ipc$super(PrefetchConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/PrefetchConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
