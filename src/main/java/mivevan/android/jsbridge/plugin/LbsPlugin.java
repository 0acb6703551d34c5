/*
 * Answers the "lbs" bridge call with the device location as a JSON string. execute returns the
 * location cached by LocationManager unless the page forces an update. Otherwise it asks
 * LocationManager for a fresh fix when the fine location permission is already held. When the
 * permission is missing and the page allows prompting, requestLocationWithPermission asks for it
 * first. Errors are reported as a CallBackResult carrying errorCode and errorMsg, and some failure
 * codes also bring up location settings prompts.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "lbs", securityLevel = 2)
public class LbsPlugin extends JsApiPlugin {

    /**
     * Called only from execute, when the permission is missing and show_dialog is true. It asks
     * for ACCESS_FINE_LOCATION and starts the location request only after the grant, so the
     * request never runs before the permission is held.
     */
    private void requestLocationWithPermission(final JsCallBackContext callback) {
        PermissionsHelper.requestPermissions2(mContext, null,
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // Same listener logic as in execute, except that the settings prompts
                        // after a failed fix are shown with no show_dialog check.
                        LocationManager.getInstance().requestLocation(new LocationChangeListener() {

                            @Override
                            public void onLocationChange(LocationVO vo) {
                                // A null fix is reported as an error with errorCode 1 rather than
                                // as a success, so the page never receives an empty location
                                // string.
                                if (vo != null) {
                                    callback.success(JSON.toJSONString(vo));
                                } else {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("errorCode", 1);
                                    result.addData("errorMsg", "定位数据为空");
                                    callback.error(result);
                                }
                            }

                            @Override
                            public void onLocationFailed(int code, String msg) {
                                CallBackResult result = new CallBackResult();
                                result.addData("errorCode", code);
                                result.addData("errorMsg", msg);
                                callback.error(result);

                                // The failure code picks the prompt: -3 shows the settings tips,
                                // -2 opens the settings dialog, and any other code only reports
                                // the error.
                                if (code == -3) {
                                    PermissionsHelper.showLocationSettingTips();
                                } else if (code == -2) {
                                    PermissionsHelper.showLocationSettingDialog(false, "");
                                }
                            }
                        });
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        CallBackResult result = new CallBackResult();
                        result.addData("errorCode", 1);
                        result.addData("errorMsg", "权限获取失败");
                        callback.error(result);

                        // The denial error is always sent first; the settings dialog then follows
                        // unless requestCode equals -2147483647, which is Integer.MIN_VALUE + 1.
                        if (-2147483647 != requestCode) {
                            PermissionsHelper.showLocationSettingDialog(false, "");
                        }
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // force_update wins over _force_update when both are present, and with neither the cached
        // location may be used; getBooleanValue reads a present but null value as false.
        boolean forceUpdate;
        if (params.containsKey("force_update")) {
            forceUpdate = params.getBooleanValue("force_update");
        } else if (params.containsKey("_force_update")) {
            forceUpdate = params.getBooleanValue("_force_update");
        } else {
            forceUpdate = false;
        }


        // return the cached location unless an update is forced
        if (!forceUpdate) {
            // A null cache falls through to a live request even when no update was forced.
            LocationVO vo = LocationManager.getInstance().getLocation();

            if (vo != null) {
                callback.success(JSON.toJSONString(vo));
                return true;
            }
        }

        // show_dialog gates both the permission request and the settings prompts after a failed
        // fix; a missing key reads as false.
        boolean tryToAskPermission = params.getBooleanValue("show_dialog");

        if (PermissionsHelper
                .hasAllPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager.getInstance().requestLocation(new LocationChangeListener() {

                @Override
                public void onLocationChange(LocationVO vo) {
                    if (vo != null) {
                        callback.success(JSON.toJSONString(vo));
                    } else {
                        CallBackResult result = new CallBackResult();
                        result.addData("errorCode", 1);
                        result.addData("errorMsg", "定位数据为空");
                        callback.error(result);
                    }
                }

                @Override
                public void onLocationFailed(int code, String msg) {
                    CallBackResult result = new CallBackResult();
                    result.addData("errorCode", code);
                    result.addData("errorMsg", msg);
                    callback.error(result);

                    // Without show_dialog a failed fix only reports the error; with it, -3 and -2
                    // bring up the same prompts as in requestLocationWithPermission.
                    if (tryToAskPermission) {
                        if (code == -3) {
                            PermissionsHelper.showLocationSettingTips();
                        } else if (code == -2) {
                            PermissionsHelper.showLocationSettingDialog(false, "");
                        }
                    }
                }
            });
        } else {
            // Without the permission and without leave to ask, the page gets the same errorCode 1
            // error as for an empty fix, and no system prompt appears.
            if (tryToAskPermission) {
                requestLocationWithPermission(callback);
            } else {
                CallBackResult result = new CallBackResult();
                result.addData("errorCode", 1);
                result.addData("errorMsg", "定位数据为空");
                callback.error(result);
            }
        }
        // Returns true on every path, because results are delivered through the callback, possibly
        // later from the location listener.
        return true;
    }
}
