// DinamicX rendering engine stand-in: app-wide setup; keeps the settings, starts no engine.
package com.taobao.android.dinamicx;

import android.content.Context;

public class AliDinamicX {
    private static DXGlobalInitConfig sConfig;

    public static void init(Context context, DXGlobalInitConfig.Builder builder, boolean debug) {
        sConfig = builder.build();
    }
}
