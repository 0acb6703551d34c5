/*
 * Passes broadcast intents on to the Highway singleton. Each intent goes to an AsyncTask whose
 * background work reads a serialized HashMap extra and picks a Highway call from its "methodName"
 * entry. Arguments for that call come from the nested "content" map. Four method names are
 * recognised; any other name, or a payload of the wrong shape, leads to no call.
 */
package com.taobao.highway.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.taobao.highway.Highway;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发送事件接收器
 *
 */
public class SendEventReceiver extends BroadcastReceiver {

    /** 日志标识 **/
    private static final String TAG = "SendEventReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // onReceive returns as soon as the task is queued, so the Highway call runs off the main
        // thread; execute passes the received intent as the single element of params.
        new AsyncTask<Intent, Void, Void>() {
            @Override
            protected Void doInBackground(Intent... params) {

                // 拿到事件
                Intent[] highwayEvents = params;
                // params holds exactly what execute was given, here the one received intent.
                if (highwayEvents == null || highwayEvents.length == 0) {
                    Log.e(TAG, "request: highwayEvents is empty");
                    return null;
                }

                try {

                    // 像这种数据结构被使用时，一定要try...catch才行
                    Serializable outputData = highwayEvents[0].getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");
                    // Only a HashMap payload is handled; any other Serializable, or a missing
                    // extra, is silently ignored.
                    if (outputData instanceof HashMap) {
                        Map<String, Object> outputDataMap = (Map<String, Object>)outputData;
                        Object methodNameObj = outputDataMap.get("methodName");
                        if (methodNameObj instanceof String) {
                            Object content = outputDataMap.get("content");
                            if (content instanceof Map) {
                                Map<String, Object> contentMap = (Map<String, Object>) content;
                                String methodName = (String) methodNameObj;
                                if ("sendDataWithInstant".equals(methodName)) {
                                    String eventName = (String)contentMap.get("name");
                                    // A missing "instant" entry makes this unboxing throw a
                                    // NullPointerException, and wrong-typed entries throw
                                    // ClassCastException; both are caught by the Throwable handler
                                    // below.
                                    boolean isInstant = (Boolean)contentMap.get("instant");
                                    Map<String, Object> paramMap = (Map<String, Object>)contentMap.get("param");
                                    // The param map's entries are copied into a JSONObject, the
                                    // form the Highway send methods take.
                                    JSONObject jsonObject = new JSONObject(paramMap);
                                    Highway.getInstance().sendDataWithInstant(eventName, isInstant, jsonObject);
                                } else if ("sendData".equals(methodName)) {
                                    String eventName = (String)contentMap.get("name");
                                    Map<String, Object> paramMap = (Map<String, Object>)contentMap.get("param");
                                    JSONObject jsonObject = new JSONObject(paramMap);
                                    Highway.getInstance().sendData(eventName, jsonObject);
                                } else if ("sendBatchEvents".equals(methodName)) {
                                    String eventName = (String)contentMap.get("name");
                                    Highway.getInstance().sendBatchEvents(eventName);
                                } else if ("sendSceneEvents".equals(methodName)) {
                                    // Scene events are keyed by "sceneName" rather than the "name"
                                    // key used by the other three calls.
                                    String sceneName = (String)contentMap.get("sceneName");
                                    Highway.getInstance().sendSceneEvents(sceneName);
                                }
                            }
                        }
                    }

                } catch (Throwable e) {
                    // Only a fixed message is logged, without the exception, so a failing payload
                    // leaves no detail of which cast or lookup broke.
                    Log.e(TAG, "onReceive failed");
                }


                return null;
            }
        }.execute(intent);

    }

}
