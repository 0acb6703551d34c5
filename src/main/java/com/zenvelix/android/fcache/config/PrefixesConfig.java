/*
 * Config holding rules, a map from string keys to inner string-to-string maps. copy() builds a new
 * instance around a read-only view of that map.
 */
package com.zenvelix.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collections;
import java.util.Map;

public class PrefixesConfig extends BaseConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2004060135);
    }

    public Map<String, Map<String, String>> rules;

    @Override
    public PrefixesConfig copy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PrefixesConfig) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/config/PrefixesConfig;", new Object[]{this});
        }
        PrefixesConfig config = new PrefixesConfig();
        Map<String, Map<String, String>> map = this.rules;
        if (map != null) {
            // Only the outer map is wrapped: the inner maps are the same objects and remain
            // writable through the copy, and changes to this.rules show in it; a null map stays
            // null.
            config.rules = Collections.unmodifiableMap(map);
        }
        return config;
    }

    public static Object ipc$super(PrefixesConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/PrefixesConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
