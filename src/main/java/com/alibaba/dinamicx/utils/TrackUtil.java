/*
 * Forwards a tracking description, given as a fastjson object, to the static environment provider
 * on ContainerEngine. It reads page, eventId, arg1 and an optional args object from it.
 */
package com.alibaba.dinamicx.utils;

import android.text.TextUtils;

import com.alibaba.dinamicx.container.ContainerEngine;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class TrackUtil {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-528212982);
    }

    public static void dispatchTrackEvent(JSONObject eventObject){
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)V",new Object[]{eventObject});
            return;
        }
        if(eventObject == null){
            return;
        }
        // A missing "args" object becomes an empty map, so trackEvent never receives null
        // arguments; otherwise the object is converted to a Map.
        JSONObject argsObject = eventObject.getJSONObject("args");
        Map<String, String> args = argsObject == null ? new HashMap<String, String>() : argsObject.toJavaObject(Map.class);
        // Nothing is tracked when page or eventId is empty or no provider is set. eventId is
        // checked as a string but sent as an int, so "2101" is passed as 2101.
        if(!TextUtils.isEmpty(eventObject.getString("page")) && !TextUtils.isEmpty(eventObject.getString("eventId")) && ContainerEngine.environmentProvider != null){
            ContainerEngine.environmentProvider.trackEvent(eventObject.getString("page"), eventObject.getIntValue("eventId"), eventObject.getString("arg1"), args);
        }
    }


}
