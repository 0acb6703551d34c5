/*
 * Declares string keys as interface constants, which Java makes implicitly public, static and
 * final. Changing a value changes the string every user of that constant sees, while its Java name
 * stays the same.
 */
package com.taobao.trip.flutter_plugins;

import java.io.Serializable;

public interface EbkPluginConstant extends Serializable {
    String KEY_UPLOADPICTURE = "uploadPicture";
    String KEY_TOAST = "showToast";
    String KEY_SELECTCAMERAIMAGE = "selectCameraImage";
    String KEY_SELECTGALLERYIMAGE = "selectGalleryImage";
    String KEY_GETPICTUREURLSTRING = "getPictureUrlString";
    String KEY_GETUSERID = "getUserId";
    String KEY_APP_VERSION = "getApplyVersionumber";
    String KEY_PAGE_ENTER_TIME = "getStartTime";
    String KEY_DIAL = "dial";

    /**
     * These three values use a key_ prefix with snake_case, unlike the camelCase values above.
     */
    String KEY_ERROR_REPORTER = "key_error_reporter";
    String KEY_APPMONITOR_STAT = "key_appmonitor_stat";
    String KEY_APPMONITOR_ALARM = "key_appmonitor_alarm";

    /**
     * The value here is "userTrack", not a form of the constant's own name.
     */
    String KEY_UT_CLICK = "userTrack";
    String KEY_UT_CUSTOM = "ut_custom";
    String KEY_UT_SPM = "ut_track_spm";
    String KEY_UT_TRACK_ENTER = "ut_track_enter";
    String KEY_UT_TRACK_LEAVE = "ut_track_leave";

    String KEY_OPEN_PUSH_SETTING = "open_push_setting";
    String KEY_CHECK_PUSH_PERMISSION = "check_push_permission";

    String KEY_TLOG = "tlog";
}
