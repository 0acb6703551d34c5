/*
 * Holds string keys as constants in an interface, each constant naming one value. The interface
 * extends Serializable but declares no instance state.
 */
package com.taobao.trip.flutter.plugin.embed;

import java.io.Serializable;

/**
 * Fields of an interface are implicitly public, static and final, so any class that implements it
 * can use these names without qualification.
 */
public interface EbkPluginConstant extends Serializable {
    public static final String KEY_APPMONITOR_ALARM = "key_appmonitor_alarm";
    public static final String KEY_APPMONITOR_STAT = "key_appmonitor_stat";
    /**
     * Any match is made on the value, not the constant's name, and here the two differ.
     */
    public static final String KEY_APP_VERSION = "getApplyVersionumber";
    public static final String KEY_CHANGE_PASSWORD = "change_password";
    public static final String KEY_CHECK_PUSH_PERMISSION = "check_push_permission";
    public static final String KEY_DIAL = "dial";
    public static final String KEY_ERROR_REPORTER = "key_error_reporter";
    public static final String KEY_GETPICTUREURLSTRING = "getPictureUrlString";
    public static final String KEY_GETUSERID = "getUserId";
    public static final String KEY_IF_NEED_FEED_BACK = "ifNeedShowFeedback";
    public static final String KEY_OPEN_PUSH_SETTING = "open_push_setting";
    /**
     * The value is "getStartTime", not a string built from the constant's name.
     */
    public static final String KEY_PAGE_ENTER_TIME = "getStartTime";
    public static final String KEY_REGISTER_PAGE_INTERACT = "registerPageInteract";
    public static final String KEY_REPORT_PIT_ERROR = "reportPITErr";
    public static final String KEY_SELECTCAMERAIMAGE = "selectCameraImage";
    public static final String KEY_SELECTGALLERYIMAGE = "selectGalleryImage";
    public static final String KEY_TLOG = "tlog";
    public static final String KEY_TOAST = "showToast";
    public static final String KEY_UPLOADPICTURE = "uploadPicture";
    public static final String KEY_UT_ARGS = "ut_track_args";
    /**
     * Despite the constant's name, its value is "userTrack".
     */
    public static final String KEY_UT_CLICK = "userTrack";
    public static final String KEY_UT_CUSTOM = "ut_custom";
    /**
     * The ut_ keys share one prefix, except KEY_UT_CLICK, whose value has no such prefix.
     */
    public static final String KEY_UT_SPM = "ut_track_spm";
    public static final String KEY_UT_TRACK_ENTER = "ut_track_enter";
    public static final String KEY_UT_TRACK_LEAVE = "ut_track_leave";
}
