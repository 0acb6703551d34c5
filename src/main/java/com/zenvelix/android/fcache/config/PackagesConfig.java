/*
 * Config holding a list of App records, each with path, md5, n, type, v, minv, a Flag and an
 * AppMatch, plus holder classes of int values for load type, update type, status and package type.
 * copy() builds a new instance from the apps list alone, as a read-only view. The values are plain
 * static ints rather than enums, so Flag and App fields accept any int and nothing here checks
 * them against the listed values.
 */
package com.zenvelix.android.fcache.config;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PackagesConfig extends BaseConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-16948140);
    }

    /**
     * 资源列表
     */
    public List<App> apps;

    public static class Flag implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(221573596);
            ReportUtil.a(1028243835);
        }

        public int updateType;

        public int status;

        /**
         * 优先级
         */
        public int priority;

        public String updateNet;

        public int loadType;
    }

    public static class LoadType implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1318576208);
            ReportUtil.a(1028243835);
        }

        /**
         * These are static but not final, so they are not constant expressions: each reader gets
         * whatever value they hold at the time of the read.
         */
        public static int BUILT_IN = 1;
        public static int STARTED = 2;
        public static int SILENT = 3;
        public static int LAZY = 4;
    }

    public static class UpdateType implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-249688557);
            ReportUtil.a(1028243835);
        }

        public static int FORCE = 1;
        public static int ONLINE = 2;
    }

    public static class Status implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1436555678);
            ReportUtil.a(1028243835);
        }

        /**
         * 需要去下载
         */
        public static int DOWNLOAD = 0;
        /**
         * 需要删除本地资源
         */
        public static int REMOVE = 1;
    }

    public static class PackageType implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1952967632);
            ReportUtil.a(1028243835);
        }

        /**
         * 内置资源
         */
        public static int PACKAGE_APP = 0;

        /**
         * 下载包离线资源
         */
        public static int FILE_CACHE = 1;
    }

    /**
     * Its reference fields start out null and nothing in this class sets them, so readers must
     * handle a missing flag or appMatch.
     */
    public static class App implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1101235791);
            ReportUtil.a(1028243835);
        }

        public String path;
        public String md5;

        public String n;

        public int type;

        public String v;

        public String minv;

        public Flag flag;

        public AppMatch appMatch;
    }

    /**
     * Serializable record of a string list appv and its own v, minv and md5, held by App.appMatch.
     */
    public static class AppMatch implements Serializable {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-2013538668);
            ReportUtil.a(1028243835);
        }

        public List<String> appv;
        public String v;
        public String minv;
        public String md5;
    }

    @Override
    public PackagesConfig copy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PackagesConfig) ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/config/PackagesConfig;", new Object[]{this});
        }
        PackagesConfig config = new PackagesConfig();
        List<App> list = this.apps;
        if (list != null) {
            // The list is wrapped, not copied: additions to this.apps and changes to App objects
            // show through the copy, and a null list stays null.
            config.apps = Collections.unmodifiableList(list);
        }
        return config;
    }

    public static Object ipc$super(PackagesConfig config, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/zenvelix/android/fcache/config/PackagesConfig"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
