package com.taobao.trip.flutter.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Alarm points of the Flutter bundle update: download, install and load, each committed as a
 * success or a failure under the module "zenvelix_flutter".
 */
public class TrackUtil {
    private static final String MODULE = "zenvelix_flutter";

    /**
     * currentVersion is the bundle in use, targetVersion the one downloaded.
     */
    public static void trackDownload(boolean success, String currentVersion, String targetVersion) {
        commit("bundle_download", success, targetVersion, "from " + currentVersion);
    }

    /**
     * reason names the failed step, e.g. "unzip"; it is null on success.
     */
    public static void trackInstall(boolean success, String version, String reason) {
        commit("bundle_install", success, version, reason);
    }

    /**
     * reason names why the bundle was not loaded, e.g. "fuse"; it is null on success.
     */
    public static void trackLoad(boolean success, String version, String reason) {
        commit("bundle_load", success, version, reason);
    }

    private static void commit(String monitorPoint, boolean success, String version, String reason) {
        if (success) {
            AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, version);
        } else {
            AppMonitor.Alarm.commitFail(MODULE, monitorPoint, version, "-1", reason);
        }
    }
}
