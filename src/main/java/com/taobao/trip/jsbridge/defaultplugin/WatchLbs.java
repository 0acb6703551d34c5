/*
 * Lets a web page start and stop continuous location updates and receive each fix as a "WV.LBS"
 * event on its web view. execute reads the status parameter, stores the callback and the watching
 * flag, then calls startLocation or stopLocation, which answer that callback once. One shared
 * locationListener pushes coordinates to the web view and sends failures to the last stored
 * callback. onPause stops updates and onResume restarts them only while watching is still set;
 * neither answers a callback. onDestroy stops updates and drops the listener and the callback.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.Manifest;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.commonservice.evolved.location.LocationChangeListener;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

/**
 * h5获取周期任务的定位结果
 */
public class WatchLbs extends JsApiPlugin {

    /**
     * Holds the latest context that reached this plugin. Location failures are reported only to
     * it.
     */
    private JsCallBackContext callBackContext;

    /**
     * Set by a start call and cleared by a stop call. onResume reads it to decide whether to
     * restart updates after a pause.
     */
    private boolean watching;

    public WatchLbs() {
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // A missing params object or a missing status key is treated as start.
        String status = "start";
        if (params != null && params.containsKey("status")) {
            status = params.getString("status");
        }
        // Stored before the switch, so even a call with a bad status becomes the target of later
        // location failures.
        this.callBackContext = callBackContext;
        switch (status) {
            case "start":
                watching = true;
                startLocation(callBackContext);
                break;
            case "stop":
                watching = false;
                stopLocation(callBackContext);
                break;
            // Any other status reports an error and leaves watching and the location updates as
            // they were.
            default:
                callBackContext.error("status参数不正确");
        }
        return true;
    }

    /**
     * The same listener object is handed to the location manager on every start.
     */
    private LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationFailed(int error, String msg) {
            if (callBackContext != null) {
                JSONObject resultObj = new JSONObject();
                // Only the failure message is forwarded, under the "status" key; the numeric error
                // code is dropped.
                resultObj.put("status", msg);
                callBackContext.error(resultObj.toJSONString());
            }
        }

        @Override
        public void onLocationChange(LocationVO locationVO) {
            JSONObject coordinates = new JSONObject();
            coordinates.put("longitude", locationVO.getLongtitude());//经度
            coordinates.put("latitude", locationVO.getLatitude());//纬度
            coordinates.put("heading", locationVO.getBearing());//前进方向与北方向的夹角
            JSONObject result = new JSONObject();
            result.put("coords", coordinates);
            // Fixes go to the page as events rather than through the callback, so one start call
            // yields many results.
            mWebView.fireEvent("WV.LBS", result.toJSONString());
        }
    };


    @Override
    public void onPause() {
        //应用切到后台，停止定位
        stopLocation(null);
    }

    @Override
    public void onResume() {
        //应用切到前台，恢复
        if (watching) {
            startLocation(null);
        }
    }

    @Override
    public void onDestroy() {
        if (locationListener != null) {
            locationListener = null;
        }
        stopLocation(null);
        callBackContext = null;
    }

    private void startLocation(JsCallBackContext callBackContext) {
        // Without fine-location permission nothing is requested. Only a caller-supplied callback
        // hears about it, with error_code 1; restarts from onResume pass null and fail silently.
        if (PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager.getInstance().requestContinuousLocation(locationListener);
            if (callBackContext != null) {
                callBackContext.success();
            }
        } else {
            if (callBackContext != null) {
                JSONObject paramResult = new JSONObject();
                paramResult.put("error_code", 1);
                paramResult.put("error_msg", "权限获取失败");
                callBackContext.error(paramResult.toJSONString());
            }
        }
    }

    /**
     * Stops updates whether or not any were started, then confirms to the caller if one was given.
     */
    private void stopLocation(JsCallBackContext callBackContext) {
        LocationManager.getInstance().stopContinuouseLocation();
        if (callBackContext != null) {
            callBackContext.success();
        }
    }
}
