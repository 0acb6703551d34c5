package mivevan.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Config holding a list of App packages, each with a name, md5, version, type, path, minimum
 * version, a Flag of load settings and an AppMatch with its own md5, version, version list and
 * minimum. The nested Status, UpdateType, PackageType and LoadType classes hold only int
 * constants. copy() returns a new PackagesConfig whose apps list is a read-only view of this one.
 */
public class PackagesConfig extends BaseConfig {

    public static transient volatile IpChange $ipChange;
    public List<App> apps;

    public PackagesConfig() {
    }

    public PackagesConfig copy() {
        IpChange change = $ipChange;
        if(change != null) {
            return (PackagesConfig)change.ipc$dispatch("copy.()Lfliggyx/android/fcache/config/PackagesConfig;", new Object[]{this});
        }
        // Only apps is carried over; version is not assigned, so it stays null on the copy.
        PackagesConfig config = new PackagesConfig();
        if(this.apps != null) {
            // The view shares the App objects, so edits to an App's fields made through either
            // config are seen by both; a null list stays null.
            config.apps = Collections.unmodifiableList(this.apps);
        }

        return config;
    }

    public static Object ipc$super(PackagesConfig instance, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{name, Integer.valueOf(name.hashCode()), "mivevan/android/fcache/config/PackagesConfig"}));
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T)thrown;
    }

    static {
        ReportUtil.a(555314390);
    }

    public static class Status implements Serializable {

        public static transient volatile IpChange $ipChange;
        /**
         * DOWNLOAD is 0, the default of any unset int, so an int field left unset compares equal
         * to DOWNLOAD.
         */
        public static int DOWNLOAD = 0;
        public static int REMOVE = 1;

        public Status() {
        }

        static {
            ReportUtil.a(-92035168);
            ReportUtil.a(1028243835);
        }
    }

    public static class UpdateType implements Serializable {

        public static transient volatile IpChange $ipChange;
        /**
         * UpdateType starts at 1, so an int left at its default 0 equals neither OLD nor LATEST.
         */
        public static int OLD = 1;
        public static int LATEST = 2;

        public UpdateType() {
        }

        static {
            ReportUtil.a(451084369);
            ReportUtil.a(1028243835);
        }
    }

    public static class PackageType implements Serializable {

        public static transient volatile IpChange $ipChange;
        /**
         * PACKAGE_APP is 0 and FILE_CACHE is 1, so an int left at its default compares equal to
         * PACKAGE_APP.
         */
        public static int PACKAGE_APP = 0;
        public static int FILE_CACHE = 1;

        public PackageType() {
        }

        static {
            ReportUtil.a(-1703843406);
            ReportUtil.a(1028243835);
        }
    }

    public static class LoadType implements Serializable {

        public static transient volatile IpChange $ipChange;
        /**
         * LoadType runs from 1 to 4, so an int left at its default 0 matches none of the four
         * values.
         */
        public static int BUILT_IN = 1;
        public static int STARTED = 2;
        public static int SILENT = 3;
        public static int LAZY = 4;

        public LoadType() {
        }

        static {
            ReportUtil.a(-2019522194);
            ReportUtil.a(1028243835);
        }
    }

    public static class Flag implements Serializable {

        public static transient volatile IpChange $ipChange;
        /**
         * Plain ints and a string with no checks, so any value can be stored here, including ones
         * outside the constant classes above.
         */
        public int priority;
        public int loadType;
        public int status;
        public int updateType;
        public String updateNet;

        public Flag() {
        }

        static {
            ReportUtil.a(1630792346);
            ReportUtil.a(1028243835);
        }
    }

    public static class AppMatch implements Serializable {

        public static transient volatile IpChange $ipChange;
        public String md5;
        public String v;
        public List<String> appv;
        public String minv;

        public AppMatch() {
        }

        static {
            ReportUtil.a(1580482642);
            ReportUtil.a(1028243835);
        }
    }

    public static class App implements Serializable {

        public static transient volatile IpChange $ipChange;
        public String n;
        public String md5;
        public String v;
        /**
         * A plain int; nothing here limits it to the PackageType values 0 and 1.
         */
        public int type;
        public PackagesConfig.Flag flag;
        public PackagesConfig.AppMatch appMatch;
        public String path;
        public String minv;

        public App() {
        }

        static {
            ReportUtil.a(-363040461);
            ReportUtil.a(1028243835);
        }
    }
}
