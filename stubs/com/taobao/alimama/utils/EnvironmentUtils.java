// Replacement for the ad SDK's host check: whether it runs inside the Taobao app.
package com.taobao.alimama.utils;

import com.taobao.utils.Global;

public class EnvironmentUtils {

    public static boolean isInTaobao() {
        return Global.getApplication() != null && "com.taobao.taobao".equals(Global.getApplication().getPackageName());
    }
}
