// Replacement for WindVane's global configuration: the application context and the app params.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static Context context;

    private volatile WVAppParams mParams = new WVAppParams();

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the params, filling each named field from its one-letter twin when only that one is set.
     */
    public void initParams(WVAppParams params) {
        if (params == null) {
            return;
        }
        if (params.ttid == null) params.ttid = params.a;
        if (params.imei == null) params.imei = params.b;
        if (params.imsi == null) params.imsi = params.c;
        if (params.appKey == null) params.appKey = params.e;
        if (params.appTag == null) params.appTag = params.g;
        if (params.appVersion == null) params.appVersion = params.h;
        if (params.ucsdkappkeySec == null) params.ucsdkappkeySec = params.i;
        mParams = params;
    }
}
