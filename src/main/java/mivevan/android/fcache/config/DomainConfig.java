/*
 * Config listing whitelisted domains, each a White with an https int and a JSApi holding a level
 * and its own string whitelist, plus a string list named http302list. copy() builds a new
 * DomainConfig carrying version and the two lists as read-only views, or hands the call to
 * $ipChange when that is set.
 */
package mivevan.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DomainConfig extends BaseConfig {

    public static transient volatile IpChange $ipChange;
    public String v;
    public List<DomainConfig.White> whitelist;
    public List<String> http302list;

    public DomainConfig() {
    }

    public DomainConfig copy() {
        IpChange change = $ipChange;
        if(change != null) {
            return (DomainConfig)change.ipc$dispatch("copy.()Lfliggyx/android/fcache/config/DomainConfig;", new Object[]{this});
        }
        DomainConfig config = new DomainConfig();
        config.version = this.version;
        if(this.whitelist != null) {
            // Both lists are wrapped, not copied: the copy shares the same White objects, whose
            // fields stay writable, and reflects later edits to this config's lists; a null list
            // stays null.
            config.whitelist = Collections.unmodifiableList(this.whitelist);
        }

        if(this.http302list != null) {
            config.http302list = Collections.unmodifiableList(this.http302list);
        }

        return config;
    }

    public static Object ipc$super(DomainConfig instance, String name, Object... args) {
        try {
            // No method name is ever matched, so this path always throws.
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "mivevan/android/fcache/config/DomainConfig"}));
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable while declaring only the unchecked T the caller infers, so ipc$super
     * can rethrow without a throws clause; it never returns, and the RuntimeException return type
     * only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        ReportUtil.a(-529967827);
    }

    public static class JSApi implements Serializable {

        public static transient volatile IpChange $ipChange;
        public int level;
        public List<String> whitelist;

        public JSApi() {
        }

        static {
            ReportUtil.a(762707418);
            ReportUtil.a(1028243835);
        }
    }

    public static class White implements Serializable {

        public static transient volatile IpChange $ipChange;
        public String domain;
        public int https;
        public JSApi jsapi;

        public White() {
        }

        static {
            ReportUtil.a(775377362);
            ReportUtil.a(1028243835);
        }
    }
}
