/*
 * Config mapping string keys to Module records, each with status, priority, updateNet, loadType
 * and a list of asset paths. copy() builds a new instance from the modules map alone, wrapped in a
 * read-only view.
 */
package com.zenvelix.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModulesConfig extends BaseConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(87655236);
    }

    /**
     * modules
     */

    public Map<String, Module> modules;

    /**
     * Serializable so it travels inside the config; nothing here range-checks its int fields.
     */
    public static class Module implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(612233196);
            ReportUtil.a(1028243835);
        }

        public int status;

        /**
         * 优先级
         */
        public int priority;

        public String updateNet;

        public int loadType;

        /**
         * 资源路径
         */
        public List<String> assets;
    }

    @Override
    public ModulesConfig copy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ModulesConfig) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/config/ModulesConfig;", new Object[]{this});
        }
        ModulesConfig config = new ModulesConfig();
        Map<String, Module> map = this.modules;
        if (map != null) {
            // The view shares the original map and its Module objects: later puts on this.modules
            // show in the copy, and Module fields can still be written through it. A null map
            // leaves the copy's modules null.
            config.modules = Collections.unmodifiableMap(map);
        }
        return config;
    }

    public static Object ipc$super(ModulesConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/ModulesConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
