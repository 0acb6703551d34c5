/*
 * Reports outcomes of the real-time message feature to AppMonitor. Each method builds a small
 * fastjson object with an isSuccess flag and, for errors, extra details. It serialises the object
 * and passes it, the given monitor code and the fixed strings "RealTimeRuleAndroid" and "realtime"
 * to AppMonitor.Alarm.b. Every method catches and logs any exception, so tracking never throws
 * into the caller.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.uniapi.UniApi;

public class RealTimeTrackUtils {
    private static final String TAG = "RealTimeTrackUtils";
    //实时消息辅助业务 上报
    public static final String MONITOR_CODE_MESSAGE_RULE_EXECUTE = "1001";
    public static final String MONITOR_CODE_MESSAGE_NET = "1002";
    public static final String MONITOR_CODE_MESSAGE_SHOW_COUNT_LIMIT = "1003";
    public static final String MONITOR_CODE_MESSAGE_PUSH_CLICK = "1004";
    public static final String MONITOR_CODE_MESSAGE_TYPE_ERROR = "1005";


    /**
     * Sends isSuccess=false plus the three error strings under the fixed keys errorCode, errorMsg
     * and errorDesp.
     */
    public static void errorTrack(String code, String errorCode, String errorMsg, String errorDesp) {
        try {
            JSONObject object = new JSONObject();
            object.put("isSuccess", false);
            object.put("errorCode", errorCode);
            object.put("errorMsg", errorMsg);
            object.put("errorDesp", errorDesp);
            AppMonitor.Alarm.b("RealTimeRuleAndroid", "realtime",
                    object.toJSONString(), code, "");

        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }


    }

    /**
     * Sends only {"isSuccess":true} with the given code.
     */
    public static void successTrack(String code) {
        try {
            JSONObject object = new JSONObject();
            object.put("isSuccess", true);
            AppMonitor.Alarm.b("RealTimeRuleAndroid", "realtime",
                    object.toJSONString(), code, "");
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }

    }


    /**
     * Copies every entry of extrasObject after setting isSuccess, so an isSuccess key in the
     * extras replaces the false. A null extrasObject sends just {"isSuccess":false}.
     */
    public static void errorTrack(String code, JSONObject extrasObject) {
        try {
            JSONObject object = new JSONObject();
            object.put("isSuccess", false);
            if (extrasObject != null)
                object.putAll(extrasObject);
            AppMonitor.Alarm.b("RealTimeRuleAndroid", "realtime",
                    object.toJSONString(), code, "");
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, throwable);
        }


    }
}
