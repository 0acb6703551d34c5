/*
 * Answers a location request with the device's longitude and latitude as a JSON string. A location
 * already held by LocationManager is returned at once. Otherwise, if the location permissions are
 * granted, a fresh fix is requested and the listener later fills in the response or an error on
 * the same message. Without the permissions, an error with a settings hint is set straight away.
 * processFusionMessage returns false on every path, so callers must read the result from the
 * message.
 */
package com.taobao.trip.h5container.ui.service;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.commonservice.evolved.location.LocationChangeListener;
import com.taobao.trip.commonservice.evolved.location.LocationManager;
import com.taobao.trip.commonservice.evolved.location.LocationVO;

public class GetGpsInfoActor extends FusionActor {
    public static transient volatile IpChange $ipChange;
    /**
     * User-facing hint in Chinese asking the user to allow location reading for the app in the
     * phone's settings and try again; it is attached to every permission or locate failure.
     */
    private static final String ERROR_DESC = "亲~请到手机设置>应用>旅行助手>权限>读取位置信息，设置为\"开通\"后再试试。";
    /**
     * Short message saying the permission could not be obtained.
     */
    private static final String ERROR_MSG = "权限获取失败";
    /**
     * Short message saying the location data is empty; it is used as both message and description.
     */
    private static final String ERROR_MSG_NULL = "定位数据为空";

    static {
        ReportUtil.a(631563920);
    }

    @Override
    public boolean processFusionMessage(final FusionMessage msg) {
        IpChange ipChange2 = $ipChange;
        if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
            return ((Boolean) ipChange2.ipc$dispatch("processFusionMessage.(Lcom/taobao/trip/common/api/FusionMessage;)Z", new Object[]{this, msg})).booleanValue();
        }
        LocationVO location = LocationManager.getInstance().getLocation();
        if (location != null) {
            // Builds a string such as {"long":120.1,"lat":30.2}, taking the longitude from
            // getLongtitude.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("long", Double.valueOf(location.getLongtitude()));
            jsonObject.put("lat", Double.valueOf(location.getLatitude()));
            msg.setResponseData(jsonObject.toJSONString());
        } else if (PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            LocationManager.getInstance().request(new LocationChangeListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onLocationChange(LocationVO locationVO) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("onLocationChange.(Lcom/taobao/trip/commonservice/evolved/location/LocationVO;)V", new Object[]{this, locationVO});
                    } else if (locationVO != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("long", Double.valueOf(locationVO.getLongtitude()));
                        jsonObject.put("lat", Double.valueOf(locationVO.getLatitude()));
                        msg.setResponseData(jsonObject.toJSONString());
                    } else {
                        // A null fix is reported as error code 1 with the empty-data text.
                        msg.setError(1, ERROR_MSG_NULL, ERROR_MSG_NULL);
                    }
                }

                @Override
                public void onLocationFailed(int errorCode, String errorMsg) {
                    IpChange ipChange2 = $ipChange;
                    if (ipChange2 != null && (ipChange2 instanceof IpChange)) {
                        ipChange2.ipc$dispatch("onLocationFailed.(ILjava/lang/String;)V", new Object[]{this, new Integer(errorCode), errorMsg});
                    } else {
                        // The locator's own code and message are passed through, with the settings
                        // hint as the description.
                        msg.setError(errorCode, errorMsg, ERROR_DESC);
                    }
                }
            });
        } else {
            // When permission is missing, no location is requested and error code 1 is set.
            msg.setError(1, ERROR_MSG, ERROR_DESC);
        }
        return false;
    }
}
