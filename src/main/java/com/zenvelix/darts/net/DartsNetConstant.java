/*
 * Process-wide static settings for the upload client. They cover the app and user identity values
 * set through the static setters, the upload endpoint, and the form field names generateParams
 * writes. Every field is public, static and non-final, so any caller can change them at any time.
 * generateParams reads the values fresh on each call.
 */
package com.zenvelix.darts.net;

public class DartsNetConstant {
    /**
     * These four start as null until their setters run. generateParams replaces a null or empty
     * user id or nick with "", but passes version and utdid through unchanged.
     */
    public static String APP_VERSION;
    public static String USER_ID;
    public static String USER_NICK;
    public static String APP_UT_DID;
    public static boolean IS_DEBUG_DOMAIN = false;
    /**
     * UPLOAD_URL is computed from this field and UPLOAD_ADDRESS once, when the class initializes.
     * Changing this domain afterwards leaves UPLOAD_URL as it was; setUploadUrl replaces it.
     */
    public static String UPLOAD_ADDRESS_DOMAIN = "http://upload.example";
    //上传接口
    public static String UPLOAD_ADDRESS = "/doraemon/UserTrackErrorInfoAction/Add.do";
    // 上传路径完整路径
    public static String UPLOAD_URL = UPLOAD_ADDRESS_DOMAIN + UPLOAD_ADDRESS;

    // 上传参数
    public static String UPLOAD_PARAM_KEY_ARGS = "args";
    /**
     * Form field names sent to the server. Renaming one changes the request body that every upload
     * produces.
     */
    public static String UPLOAD_PARAM_KEY_ARGS1 = "arg1";
    public static String UPLOAD_PARAM_KEY_APP_ID = "appId";
    public static String UPLOAD_PARAM_KEY_EVENT_ID = "eventId";
    public static String UPLOAD_PARAM_KEY_PLATFORM = "platform";
    public static String UPLOAD_PARAM_KEY_PAGE_NAME = "pageName";
    public static String UPLOAD_PARAM_KEY_ERROR_INFO = "errorInfo";
    public static String UPLOAD_PARAM_KEY_APP_VERSION = "appVersion";
    public static String UPLOAD_PARAM_KEY_URL = "url";
    public static String UPLOAD_PARAM_KEY_PRE = "pre";
    public static String UPLOAD_PARAM_KEY_USERID = "userId";
    public static String UPLOAD_PARAM_KEY_USERNICK = "userNick";
    public static String UPLOAD_PARAM_KEY_UTDID = "utdid";
    public static String UPLOAD_PARAM_KEY_TOOL_VERSION = "version";

    /**
     * generateParams reads this field directly as appId, so a setAppID call applies from the next
     * parameter map built.
     */
    public static String APP_ID_ANDROID = "YOUR_APP_ID@android";
    public static String PLATFORM_ANDROID = "android";

    public static String getAppID() {
        return APP_ID_ANDROID;
    }

    public static void setAppID(String appId) {
        APP_ID_ANDROID = appId;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    public static void setAppVersion(String appVersion) {
        APP_VERSION = appVersion;
    }

    public static String getUserId() {
        return USER_ID;
    }

    public static void setUserID(String userId) {
        USER_ID = userId;
    }

    public static String getUserNick() {
        return USER_NICK;
    }

    public static void setUserNick(String userNick) {
        USER_NICK = userNick;
    }

    public static String getAppUtDid() {
        return APP_UT_DID;
    }

    public static void setAppUtDid(String appUtDid) {
        APP_UT_DID = appUtDid;
    }

    /**
     * The argument replaces the whole URL, path included, and overwrites the value built from the
     * domain and path fields.
     */
    public static void setUploadUrl(String ipPort) {
        UPLOAD_URL = ipPort;
    }
}
