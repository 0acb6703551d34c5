/*
 * Decides whether a location failure means the device's location service is switched off, and can
 * prompt the user to open the system location settings. A failure matches only when both its code
 * and its message equal values read from a fixed TripConfigCenter group, with defaults of 12 and a
 * fixed Chinese message. openGpsOption shows a two-button alert whose confirm button starts the
 * location-source settings screen for a result, with request code 0.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.app.UIHelper;

public class LocationErrorHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-722759283);
    }

    private LocationErrorHandler() {
    }

    public static boolean locatingErrorCausedByGpsClosed(int errorCode, String errorInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("locatingErrorCausedByGpsClosed.(ILjava/lang/String;)Z", new Object[]{new Integer(errorCode), errorInfo})).booleanValue();
        }
        // Both checks must hold, so a code of 12 with a different message returns false. The
        // config values are queried on every call and not cached in this class.
        return isGpsClosedErrorCode(errorCode) && isGpsClosedErrorInfo(errorInfo);
    }

    private static boolean isGpsClosedErrorCode(int errorCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(I)Z", new Object[]{new Integer(errorCode)})).booleanValue();
        }
        return errorCode == getGpsClosedErrorCode();
    }

    private static int getGpsClosedErrorCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.()I", new Object[0])).intValue();
        }
        // 12 is passed as the default for when the key has no configured value.
        return TripConfigCenter.getInstance().getInt("zenvelix_android_location_fail_group", "gps_closed_error_code_key", 12);
    }

    private static boolean isGpsClosedErrorInfo(String errorInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{errorInfo})).booleanValue();
        }
        // TextUtils.equals treats two nulls as equal, so a null errorInfo matches only when the
        // configured message is also null.
        return TextUtils.equals(errorInfo, getGpsClosedErrorInfo());
    }

    private static String getGpsClosedErrorInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[0]);
        }
        // The fixed message is the default used when the key has no configured value.
        return TripConfigCenter.getInstance().getString("zenvelix_android_location_fail_group", "gps_closed_error_info_key", "定位服务没有开启，请在设置中打开定位服务开关#1206");
    }

    /**
     * guide user to open gps switch
     * @param activity the activity that opens the location settings
     */
    public static void openGpsOption(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("openGpsOption.(Landroid/app/Activity;)V", new Object[]{activity});
        } else {
            // The activity is captured by the confirm listener and used later to start settings,
            // so it must still be alive when the user taps.
            new UIHelper(activity).alert(null, "您的手机GPS未打开，只有打开GPS，才可以正常使用定位功能", "去打开", new DialogInterface.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof  IpChange) {
                        ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialogInterface, new Integer(i)});
                    } else {
                        // Request code 0 comes back to the activity's result callback when the
                        // settings screen closes. The GPS state itself is not rechecked here.
                        activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
                    }
                }
            }, "取消", new DialogInterface.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof  IpChange) {
                        // On the local path the cancel button runs no code of its own.
                        ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialogInterface, new Integer(i)});
                    }
                }
            });
        }
    }
}
