/*
 * Config holding a package zip prefix and a list of domains. copy() builds a new instance that
 * shares t and packageZipPrefix and exposes the domain list through a read-only view.
 */
package com.zenvelix.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collections;
import java.util.List;

public class CommonConfig extends BaseConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-267669486);
    }

    public String packageZipPrefix;
    /**
     * 所有业务域名
     */
    public List<String> domain;

    @Override
    public CommonConfig copy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CommonConfig) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/config/CommonConfig;", new Object[]{this});
        }
        CommonConfig config = new CommonConfig();
        config.t = this.t;
        List<String> list = this.domain;
        if (list != null) {
            // unmodifiableList wraps the same list rather than copying it, so later changes to
            // this.domain show through the copy; a null list leaves the copy's domain null.
            config.domain = Collections.unmodifiableList(list);
        }
        config.packageZipPrefix = this.packageZipPrefix;
        return config;
    }

    public static Object ipc$super(CommonConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            // No method names are handled: every call throws InstantReloadException, which
            // rethrow$ passes on unchanged.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/CommonConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
