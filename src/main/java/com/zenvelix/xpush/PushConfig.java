package com.zenvelix.xpush;

/**
 * Vendor push settings, filled in by the app before PushManager.register is called.
 */
public class PushConfig {

    public static boolean logEnable = false;

    public static String PUSH_ACTION;

    public static String MI_PUSH_APPID;
    public static String MI_PUSH_APPSECTRET;

    public static String HW_PUSH_APPID;
    public static String HW_PUSH_APPSECTRET;

    public static String OPPO_PUSH_APPID;
    public static String OPPO_PUSH_APPSECTRET;

    /**
     * The last token handed over by a vendor channel.
     */
    public static String regId;
}
