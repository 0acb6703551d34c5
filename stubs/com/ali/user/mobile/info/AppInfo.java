// Stand-in for the account SDK's device info: the device token comes from a security service that is not here.
package com.ali.user.mobile.info;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return "";
    }

    /**
     * The device id comes from the tracking SDK's id service, which is not here.
     */
    public String getUtdid() {
        return "";
    }

    public String getUmidToken() {
        return "";
    }
}
