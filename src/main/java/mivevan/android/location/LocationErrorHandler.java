/*
 * Recognises the location error that means location services are off, and offers a dialog that
 * opens the system location settings.
 */
package mivevan.android.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

public class LocationErrorHandler {
    private LocationErrorHandler() {
    }
    public static boolean isGpsClosedError(int errorCode, String errorInfo) {
        // Both the expected code and the expected message come from the config center, with 12 and
        // a built-in message as defaults.
        int gpsErrorCodeKey = UniApi.getConfigCenter().getInt("zenvelix_android_location_fail_group","gps_closed_error_code_key",12);
        boolean gpsErrorCode = false;
        if(errorCode == gpsErrorCodeKey) {
            gpsErrorCode = true;
        }
        boolean gpsErrorInfo = false;
        // The message is compared only when the code matched. A true result needs both, so code 12
        // with any other text gives false.
        if(gpsErrorCode) {
            String gpsErrorInfoKey = UniApi.getConfigCenter().getString("zenvelix_android_location_fail_group","gps_closed_error_info_key","定位服务没有开启，请在设置中打开定位服务开关#1206");
            if(TextUtils.equals(errorInfo,gpsErrorInfoKey)) {
                gpsErrorInfo = true;
            }
        }
        boolean res = gpsErrorCode && gpsErrorInfo;
        return res;
    }

    public static void showGpsDisabledDialog(final Activity activity) {
        UIHelper uiHelper = new UIHelper(activity);
        String title = "您的手机GPS未打开，只有打开GPS，才可以正常使用定位功能";
        uiHelper.showDialog(null,title,"去打开",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                // Request code 0 is passed for the settings screen; the cancel handler does
                // nothing.
                activity.startActivityForResult(locationIntent,0);
            }
        },"取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }
}
