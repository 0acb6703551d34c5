// Replacement for the WindVane SDK entry: records the environment, log switch and app params, and marks the container initialized. The short names (a, b) are the same calls under another build's names.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {
    private static volatile boolean sInitialized;
    private static volatile EnvEnum sEnvMode = EnvEnum.ONLINE;

    private WindVaneSDK() {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setEnvMode(EnvEnum env) {
        if (env != null) {
            sEnvMode = env;
        }
    }

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void init(Context context, WVAppParams params) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        GlobalConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GlobalConfig.getInstance().initParams(params);
        sInitialized = true;
        TaoLog.i("WindVaneSDK", "init, env=" + sEnvMode);
    }

    public static boolean b() {
        return isInitialized();
    }

    public static void a(EnvEnum env) {
        setEnvMode(env);
    }

    public static void a(boolean open) {
        openLog(open);
    }

    public static void a(Context context, WVAppParams params) {
        init(context, params);
    }
}
