/*
 * Top-level config whose fields are all plain strings named after the other config areas. Two
 * instances count as equal by version alone, and copy() assigns every field across; because all of
 * them are strings, the copy shares nothing that can be changed.
 */
package mivevan.android.fcache.config;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MasterConfig extends BaseConfig {

    public static transient volatile IpChange $ipChange;
    public String common;
    public String packages;
    public String domain;
    public String pathPrefix;
    public String prefixes;
    public String prefetch;
    public String rule;
    public String modules;

    public MasterConfig() {
    }

    public boolean equals(Object o) {
        IpChange change = $ipChange;
        if(change != null) {
            return (Boolean)change.ipc$dispatch("equals.(Ljava/lang/Object;)Z", new Object[]{this, o});
        }
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            MasterConfig that = (MasterConfig)o;
            // Only version is compared: two configs with version "3" but different packages
            // strings are equal, and two null versions are equal as well, since TextUtils.equals
            // treats null as equal to null.
            return TextUtils.equals(this.version, that.version);
        } else {
            return false;
        }
    }

    public MasterConfig copy() {
        IpChange change = $ipChange;
        if(change != null) {
            return (MasterConfig)change.ipc$dispatch("copy.()Lfliggyx/android/fcache/config/MasterConfig;", new Object[]{this});
        }
        // Every field, version included, is assigned; strings are immutable, so sharing them gives
        // an independent copy.
        MasterConfig config = new MasterConfig();
        config.version = this.version;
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

    public static Object ipc$super(MasterConfig instance, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "mivevan/android/fcache/config/MasterConfig"}));
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        ReportUtil.a(-267944885);
    }
}
