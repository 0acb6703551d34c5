/*
 * Config mapping string keys to Module entries, each with a status, load type, priority, an update
 * network string and a list of assets. copy() returns a ModulesConfig whose modules map is a
 * read-only view of this one, or hands the call to $ipChange when that is set.
 */
package mivevan.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModulesConfig extends BaseConfig {

    public static transient volatile IpChange $ipChange;
    public Map<String, ModulesConfig.Module> modules;

    public ModulesConfig() {
    }

    public ModulesConfig copy() {
        IpChange change = $ipChange;
        if(change != null) {
            return (ModulesConfig)change.ipc$dispatch("copy.()Lfliggyx/android/fcache/config/ModulesConfig;", new Object[]{this});
        }
        // Only the modules map is carried into the new instance; version is not assigned, so it
        // stays null on the copy.
        ModulesConfig config = new ModulesConfig();
        if(this.modules != null) {
            // unmodifiableMap blocks put and remove through the copy, but the Module values are
            // shared and still writable, and later changes to this map show through the view; a
            // null map stays null.
            config.modules = Collections.unmodifiableMap(this.modules);
        }

        return config;
    }

    /**
     * Same unconditional exception path as in the other config classes: no name is ever matched.
     */
    public static Object ipc$super(ModulesConfig instance, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "mivevan/android/fcache/config/ModulesConfig"}));
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        ReportUtil.a(521757314);
    }

    public static class Module implements Serializable {

        public static transient volatile IpChange $ipChange;
        public int status;
        public List<String> assets;
        public int loadType;
        public String updateNet;
        public int priority;

        public Module() {
        }

        static {
            ReportUtil.a(1348341486);
            ReportUtil.a(1028243835);
        }
    }
}
