// Replacement for the app-update SDK's app info helper: the installed version name and version, as the SDK's
// utilities (com.taobao.update.utils.UpdateUtils) read them.
package com.taobao.update.datasource;

public class UpdateUtils {

    public static String getVersionName() {
        return com.taobao.update.utils.UpdateUtils.getVersionName();
    }

    public static String getVersion() {
        return getVersionName();
    }
}
