// Stand-in for the Alipay identity verification app info: no device token (apdid) is issued here.
package com.alipay.mobile.verifyidentity.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return "";
    }
}
