/*
 * Holds process-wide settings for the cache as static fields: the Application, a private storage
 * directory, the environment number, the master config URL and a path prefix. initParams fills all
 * of them except the prefix, which is set only through setPathPrefix. Before initParams runs, the
 * getters return null, or 0 for the environment. initFlag is the shared readiness switch that
 * FCache reads before doing any work.
 */
package com.zenvelix.android.fcache;

import android.app.Application;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FCache全局环境变量
 */
public class FCacheEnvironment {

    public static transient volatile IpChange $ipChange;

    private static Application application;
    private static File localRootDir;
    // 全局路径前缀
    private static String pathPrefix;
    private static String masterUrl;

    static {
        ReportUtil.a(1337278671);
    }

    /**
     * Readiness flag read by FCache; it is atomic, so a value set on one thread is seen by readers
     * on other threads.
     */
    public static AtomicBoolean initFlag = new AtomicBoolean(false);

    public static void initParams(Application context, int env) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("initParams.(Landroid/app/Application;I)V", new Object[]{context, new Integer(env)});
            return;
        }

        application = context;
        FCacheEnvironment.env = env;
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it does not exist yet,
        // under a name that Android prefixes with app_.
        localRootDir = context.getDir("fcache", 0);
        String envPrefix = "";
        // Only env 1 and 2 add a path segment; 0 and any other value use the bare path. For
        // example, env 2 inserts dev/ before ebk, giving a master URL ending in
        // dev/ebk/android/main.json.
        switch (env) {
            case 1:
                envPrefix = "pre/";
                break;
            case 2:
                envPrefix = "dev/";
                break;
            default:
        }
        masterUrl = String.format("https://fcache.example/%sebk/android/main.json", envPrefix);
    }

    public static String getPathPrefix(){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPathPrefix.()Ljava/lang/String;", new Object[0]);
        }

        return pathPrefix;
    }

    public static void setPathPrefix(String mPathPrefix){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setPathPrefix.(Ljava/lang/String;)V", new Object[]{mPathPrefix});
            return;
        }

        pathPrefix = mPathPrefix;
    }

    /**
     * Defaults to 0, so before initParams runs getEnv reports the environment that adds no URL
     * segment.
     */
    private static int env = 0;
    public static int getEnv() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("getEnv.()I", new Object[0])).intValue();
        }

        return env;
    }

    public static Application getContext() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Application) change.ipc$dispatch("getContext.()Landroid/app/Application;", new Object[0]);
        }

        return application;
    }

    public static String getMasterUrl() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getMasterUrl.()Ljava/lang/String;", new Object[0]);
        }

        return masterUrl;
    }

    public static File getLocalRootPath() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (File) change.ipc$dispatch("getLocalRootPath.()Ljava/io/File;", new Object[0]);
        }

        return localRootDir;
    }
}
