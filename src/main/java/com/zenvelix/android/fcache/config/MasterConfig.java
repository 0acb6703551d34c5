/*
 * Config whose sections are held as raw strings, one for each area its field comments name, plus a
 * path prefix. equals compares only the inherited t field. copy() moves every string field across
 * to a new instance.
 */
package com.zenvelix.android.fcache.config;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MasterConfig extends BaseConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1528874167);
    }

    /**
     * 模块配置:包含模块元素
     */
    public String modules;

    /**
     * 公共配置
     */
    public String common;

    /**
     * 内置资源配置
     */
    public String packages;

    /**
     * 域名配置
     */
    public String domain;

    /**
     * 规则配置
     */
    public String rule;

    /**
     * 前缀规则配置
     */
    public String prefixes;

    /**
     * 预加载配置
     */
    public String prefetch;

    public String pathPrefix;

    @Override
    public boolean equals(Object o) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("equals.(Ljava/lang/Object;)Z", new Object[]{this, o})).booleanValue();
        } else if (this == o) {
            return true;
        } else {
            // The getClass comparison means a subclass instance never equals a MasterConfig, even
            // when both have the same t.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // TextUtils.equals treats two null values as equal, so two configs that both have a
            // null t but different modules compare equal; no other field takes part.
            return TextUtils.equals(this.t, ((MasterConfig) o).t);
        }
    }

    @Override
    public MasterConfig copy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MasterConfig) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/config/MasterConfig;", new Object[]{this});
        }
        // Strings are immutable, so sharing the references gives an independent copy; any field
        // added later must also be listed here.
        MasterConfig config = new MasterConfig();
        config.t = this.t;

        config.common = this.common;
        config.packages = this.packages;
        config.domain = this.domain;
        config.prefixes = this.prefixes;
        config.prefetch = this.prefetch;
        config.modules = this.modules;
        config.pathPrefix = this.pathPrefix;
        config.rule = this.rule;

        return config;
    }

    public static Object ipc$super(MasterConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/MasterConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
