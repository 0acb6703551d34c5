/*
 * Gives the page the device location as the JSON form of a LocationVO. A location LocationManager
 * already holds is returned at once. Otherwise, if fine location permission is granted, a fresh
 * fix is requested and the callback is answered later from the listener. Every error reply carries
 * errorCode and errorMsg.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.commonservice.evolved.location.LocationChangeListener;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class LbsPlugin extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1891146513);
    }

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, callback})).booleanValue();
        }
        // The held location is preferred, so when one exists no request is made and the reply is
        // synchronous.
        LocationVO vo = LocationManager.getInstance().getLocation();
        if (vo != null) {
            callback.success(JSON.toJSONString(vo));
        } else if (PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION")) {
            // The listener holds the callback, so the page's reply comes from whichever listener
            // method LocationManager later calls.
            LocationManager.getInstance().request(new LocationChangeListener() {
                public static transient volatile IpChange $ipChange;

                public void onLocationChange(LocationVO vo) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onLocationChange.(Lcom/taobao/trip/commonservice/evolved/location/LocationVO;)V", new Object[]{this, vo});
                    } else if (vo != null) {
                        callback.success(JSON.toJSONString(vo));
                    } else {
                        CallBackResult result = new CallBackResult();
                        result.addData("errorCode", 1);
                        result.addData("errorMsg", "定位数据为空");
                        callback.error(result);
                    }
                }

                public void onLocationFailed(int errorCode, String reason) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onLocationFailed.(ILjava/lang/String;)V", new Object[]{this, new Integer(errorCode), reason});
                        return;
                    }
                    CallBackResult result = new CallBackResult();
                    // The error code and reason from LocationManager pass to the page unchanged.
                    result.addData("errorCode", Integer.valueOf(errorCode));
                    result.addData("errorMsg", reason);
                    callback.error(result);
                }
            });
        } else {
            CallBackResult result = new CallBackResult();
            // errorCode 1 is also used for the empty-location case, so the page can tell the two
            // apart only by errorMsg.
            result.addData("errorCode", 1);
            result.addData("errorMsg", "权限获取失败");
            callback.error(result);
        }
        return true;
    }
}
