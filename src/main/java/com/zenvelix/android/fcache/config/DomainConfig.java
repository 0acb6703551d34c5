/*
 * Config with a blacklist of URL strings, a whitelist of White entries, an http302list and a
 * string v, plus the nested White and JSApi records and a three-value Type enum. copy() builds a
 * new instance that carries over t and v and wraps each non-null list in a read-only view of the
 * same list.
 */
package com.zenvelix.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DomainConfig extends BaseConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1790897109);
    }

    /**
     * JSApi黑名单URL列表
     */
    public List<String> blacklist;

    /**
     * JSApi白名单URL列表
     */
    public List<White> whitelist;

    public String v;

    public List<String> http302list;

    /**
     * One whitelist entry, holding a domain string, a JSApi record and an int https; it is
     * serializable so it travels with the enclosing config.
     */
    public static class White implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(37182032);
            ReportUtil.a(1028243835);
        }

        /**
         * URL的域名
         */
        public String domain;

        public JSApi jsapi;

        public int https;
    }

    /**
     * Serializable record of an int level and a list of strings, reached through White.jsapi.
     */
    public static class JSApi implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(24512088);
            ReportUtil.a(1028243835);
        }

        public int level;
        /**
         * JSApi白名单列表
         */
        public List<String> whitelist;
    }

    public static enum Type {
        White, Black, Grey;
        public static transient volatile IpChange $ipChange;

        /**
         * No method names are handled: every call throws InstantReloadException, which rethrow$
         * passes on unchanged.
         */
        public static Object ipc$super(Type type, String methodName, Object... args) {
            try {
                methodName.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/DomainConfig$Type"));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    @Override
    public DomainConfig copy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (DomainConfig) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/config/DomainConfig;", new Object[]{this});
        }
        // Fields are set one at a time, so any field later added to DomainConfig keeps its default
        // value in copies until it is also set here.
        DomainConfig config = new DomainConfig();
        config.t = this.t;
        config.v = this.v;
        // Each list is wrapped, not copied: changes to the original lists show in the copy, and
        // the White objects inside are shared and remain writable; a null list stays null in the
        // copy.
        List<White> whitelist = this.whitelist;
        if (whitelist != null) {
            config.whitelist = Collections.unmodifiableList(whitelist);
        }
        List<String> blacklist = this.blacklist;
        if (blacklist != null) {
            config.blacklist = Collections.unmodifiableList(blacklist);
        }
        List<String> http302list = this.http302list;
        if (http302list != null) {
            config.http302list = Collections.unmodifiableList(http302list);
        }
        return config;
    }

    public static Object ipc$super(DomainConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/DomainConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
