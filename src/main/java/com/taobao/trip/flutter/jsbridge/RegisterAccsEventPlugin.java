/*
 * Lets web callers subscribe to and unsubscribe from message events by business name through the
 * AccsMessageManager singleton, and forwards each delivered message to Flutter. The operation
 * comes from the "action" param. A register needs a non-empty biz_name and passes is_sticky and
 * event_id on to the manager; an unregister uses only event_id. Each delivered message is stored
 * under "data" in the plugin's resultData map. That map is then sent through
 * FlutterUtil.invokeChannel with an empty channel name and the callback's event id as the method.
 */
package com.taobao.trip.flutter.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.util.AccsMessageManager;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import app.bridge.StringJoinUtil;

@JsApiMetaData(securityLevel = 2, method = {"accs_event_manager"})
@AutoService(JsApiPlugin.class)
public class RegisterAccsEventPlugin extends JsApiPlugin {

    // One map per plugin instance, shared by every callback registered through it; each message
    // overwrites the "data" entry before the map is sent.
    private Map<String, String> resultData = new HashMap<>();

    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        // A null params object is answered with error code -1 before any key is read from it.
        if (jsonObject == null) {
            jsCallBackContext.error("-1", "params is null", true);
            return false;
        }
        // When params carry no action key, the action falls back to the bridge method name s.
        String action = s;
        if (jsonObject.containsKey("action")) {
            action = jsonObject.getString("action");
        }

        String bizName = "";
        if (jsonObject.containsKey("biz_name")) {
            bizName = jsonObject.getString("biz_name");
        }
        // 当前事件状态是否是粘连事件
        boolean isSticky = true;
        // is_sticky defaults to true when the key is absent; a present key is read as given.
        if (jsonObject.containsKey("is_sticky")) {
            isSticky = jsonObject.getBoolean("is_sticky");
        }

        String eventId = null;
        if (jsonObject.containsKey("event_id")) {
            eventId = jsonObject.getString("event_id");
        }
        // Logs before the action is checked, so every non-null call is recorded, including unknown
        // actions.
        UniApi.getLogger().i("AccsMessageManager", "RegisterAccsEventPlugin -> registerEvent bizName=" + bizName + ", isSticky=" + isSticky + ", eventId=" + eventId);
        if (!TextUtils.isEmpty(action)) {
            // The same reply, isSuccess true, is built once and used by both register and
            // unregister.
            CallBackResult callBackResult = new CallBackResult();
            callBackResult.addData("isSuccess", true);
            if (action.equals("register")) {
                if (!TextUtils.isEmpty(bizName)) {
                    // onContent can run after this call has returned, once per delivered message;
                    // the web callback is answered at registration, not per message.
                    AccsMessageManager.getInstance().registerEvent(bizName, isSticky, eventId, new AccsMessageManager.Callback() {
                        @Override
                        public void onContent(String callbackEventId, String content) {
                            UniApi.getLogger().d("AccsMessageManager", StringJoinUtil.concatFour("RegisterAccsEventPlugin -> 回调事件，eventId=", callbackEventId, ", content=", content));
                            resultData.put("data", content);
                            FlutterUtil.invokeChannel("", callbackEventId, resultData);
                        }
                    });
                    jsCallBackContext.success(callBackResult);
                } else {
                    jsCallBackContext.error("-2", "biz_name is null", true);
                }
            } else if (action.equals("unregister")) {
                // Unregister does not check biz_name; eventId is null when event_id is absent and
                // is passed on unchanged.
                AccsMessageManager.getInstance().unregisterEvent(eventId);
                jsCallBackContext.success(callBackResult);
            }
        }
        return true;
    }

}
