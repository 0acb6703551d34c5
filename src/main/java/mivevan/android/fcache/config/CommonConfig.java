/*
 * Config holding a domain list and a package zip prefix; copy() builds a new CommonConfig sharing
 * the same values, or hands the call to $ipChange when that is set.
 */
package mivevan.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collections;
import java.util.List;

public class CommonConfig extends BaseConfig {

    public static transient volatile IpChange $ipChange;
    public List<String> domain;
    public String packageZipPrefix;

    public CommonConfig() {
    }

    public CommonConfig copy() {
        IpChange change = $ipChange;
        if(change != null) {
            return (CommonConfig)change.ipc$dispatch("copy.()Lfliggyx/android/fcache/config/CommonConfig;", new Object[]{this});
        }
        CommonConfig config = new CommonConfig();
        config.version = this.version;
        if(this.domain != null) {
            // unmodifiableList wraps rather than copies, so the copy sees later changes to
            // this.domain but cannot change it itself; a null list stays null on the copy.
            config.domain = Collections.unmodifiableList(this.domain);
        }

        config.packageZipPrefix = this.packageZipPrefix;
        return config;
    }

    /**
     * Always ends in an exception: the InstantReloadException naming the requested method, or a
     * NullPointerException when name is null, both rethrown unchecked through rethrow$.
     */
    public static Object ipc$super(CommonConfig instance, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "mivevan/android/fcache/config/CommonConfig"}));
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        ReportUtil.a(993259796);
    }
}
