/*
 * Collects string keys as constants of an interface. Interface fields are implicitly public static
 * final, so any class that implements or references it sees them directly. The interface declares
 * no methods, although it extends Serializable.
 */
package com.taobao.trip.flutter.plugins.zenvelix_ebk;

import java.io.Serializable;

/**
 * These values are compile-time constants inlined into each user, so changing one requires
 * recompiling every class that reads it.
 */
public interface EbkPluginConstant extends Serializable {
    String KEY_UT_CUSTOM = "ut_custom";
    String KEY_UT_ARGS = "ut_track_args";
    String KEY_UT_SPM = "ut_track_spm";
    String KEY_CHECK_PUSH_PERMISSION = "check_push_permission";
    String KEY_OPEN_PUSH_SETTING = "open_push_setting";
    String KEY_UT_CLICK = "userTrack";
    String KEY_UPLOADPICTURE = "uploadPicture";
    String KEY_SELECTCAMERAIMAGE = "selectCameraImage";
    String KEY_SELECTGALLERYIMAGE = "selectGalleryImage";
    String KEY_GETPICTUREURLSTRING = "getPictureUrlString";
    String KEY_APP_VERSION = "getApplyVersionumber";
    String KEY_GETUSERID = "getUserId";
    String KEY_PAGE_ENTER_TIME = "getStartTime";
    String KEY_UT_TRACK_ENTER = "ut_track_enter";
    String KEY_UT_TRACK_LEAVE = "ut_track_leave";
    String KEY_CHANGE_PASSWORD = "change_password";
    String KEY_IF_NEED_FEED_BACK = "ifNeedShowFeedback";
    String KEY_REPORT_PIT_ERROR = "reportPITErr";
    String KEY_DIAL = "dial";
    String KEY_TOAST = "showToast";
    String KEY_REGISTER_PAGE_INTERACT = "registerPageInteract";
    String KEY_ERROR_REPORTER = "key_error_reporter";
    String KEY_TLOG = "tlog";
    String KEY_APPMONITOR_ALARM = "key_appmonitor_alarm";
    String KEY_APPMONITOR_STAT = "key_appmonitor_stat";
}
