/*
 * Answers get_gps_info with the device's longitude and latitude. A cached location from
 * LocationManager is returned at once. If there is none, it asks for the fine and coarse location
 * permissions; once they are granted it requests a fresh fix, and the result or failure arrives
 * later through the same callback. A static flag remembers a denial for the life of the process,
 * so later calls skip the prompt and fail straight away. Any throwable is reported with the same
 * permission error.
 */
package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

@JsApiMetaData(method = "get_gps_info", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GetGpsInfoPlugin extends JsApiPlugin {
    /**
     * Shared by every instance of the plugin. It is set only in the denial callback and never
     * reset here, so once it is true, every call without a cached location errors immediately.
     */
    private static boolean permissionDenied = false;

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        try {
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            if (locationVO != null) {
                JSONObject result = new JSONObject();
                // The cached-location reply carries only long and lat; the fresh-location reply
                // below also carries isFineLocation.
                result.put("long", locationVO.getLongitude());
                result.put("lat", locationVO.getLatitude());
                callBackContext.success(result.toJSONString());
            } else {
                if (!permissionDenied) {
                    // 请求定位权限，授权后再获取位置
                    PermissionsHelper.requestPermissions2(mContext,
                        "当前需要用到定位权限",
                        new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> list) {
                                permissionDenied = true;
                                UIHelper.showToast(mContext, "亲~请到手机设置>应用>飞猪>权限>读取位置信息，设置为\"开通\"后再试试。",
                                    Toast.LENGTH_LONG);
                                callBackContext.error("-1", "权限获取失败");
                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> list) {
                                // The listener reports back asynchronously, after execute has
                                // already returned true.
                                LocationManager.getInstance().requestLocation(new LocationChangeListener() {
                                    @Override
                                    public void onLocationChange(LocationVO locationVO) {
                                        // A null location sends nothing back for that update.
                                        if (locationVO != null) {
                                            JSONObject result = new JSONObject();
                                            result.put("long", locationVO.getLongitude());
                                            result.put("lat", locationVO.getLatitude());
                                            result.put("isFineLocation", locationVO.isFineLocation());
                                            callBackContext.success(result.toJSONString());
                                        }
                                    }

                                    @Override
                                    public void onLocationFailed(int errCode, String errDesc) {
                                        // A failure carries the location provider's own code and
                                        // message as errorCode and errorMsg in a structured
                                        // result. Permission failures use the fixed "-1" instead.
                                        CallBackResult callBackResult = new CallBackResult();
                                        callBackResult.addData("errorCode", errCode);
                                        callBackResult.addData("errorMsg", errDesc);
                                        callBackContext.error(callBackResult);
                                    }
                                });
                            }
                        },
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    callBackContext.error("-1", "权限获取失败");
                }
            }
        } catch (Throwable e) {
            // The null check matters because any throwable lands here. The reply reuses the
            // permission-failure code and message whatever the cause was.
            if (callBackContext != null) {
                callBackContext.error("-1", "权限获取失败");
            }
        }
        return true;
    }
}
