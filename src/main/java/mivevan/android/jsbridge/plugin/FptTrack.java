/*
 * Routes the JavaScript "fptTrack" call to the app's fpt tracker according to the "action" string,
 * reading arguments from the nested "params" object. The reads, getFpt and getFptCore, answer with
 * a CallBackResult holding "fpt". The writes, setFpt, setNextPageFpt and deleteFpt, answer with a
 * bare success or a coded error. Code -1 means a missing params object, a wrong context or an
 * unknown action; -2 means an empty key; -3 means the tracker returned false.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * FptTrack 的插件
 */
@JsApiMetaData(method = "fptTrack", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class FptTrack extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {
        // Any other action name gets no callback at all, though true is still returned.
        if ("fptTrack".equals(action)) {
            String actionType = params.getString("action");
            JSONObject jsonParams = params.getJSONObject("params");
            // A missing action becomes "", so the switch does not throw on null and lands in
            // default with code -1.
            switch (actionType == null ? "" : actionType) {
                case "getFpt":
                    String key2 = null;
                    // The key is optional here and may reach getFpt as null. Only the context type
                    // decides between success and error.
                    if (jsonParams != null) {
                        key2 = jsonParams.getString("key");
                    }
                    if (mContext instanceof Activity) {
                        String fpt = UniApi.getFptTracker().getFpt(mContext, key2);
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("fpt", fpt);
                        callBackContext.success(callBackResult);
                    } else {
                        callBackContext.error("-1", "params == null || context != Activity", true);
                    }
                    break;

                case "setFpt":
                    // setFpt needs both params and an Activity context. setNextPageFpt below
                    // passes no context, so it works from any context.
                    if (jsonParams != null && mContext instanceof Activity) {
                        String key = jsonParams.getString("key");
                        String constructFpt = jsonParams.getString("value");
                        if (TextUtils.isEmpty(key)) {
                            callBackContext.error("-2", "params.key is empty", true);
                            break;
                        }
                        // value is passed on as given and may be null. A false result from the
                        // tracker becomes code -3.
                        if (UniApi.getFptTracker().setFpt(mContext, key, constructFpt)) {
                            callBackContext.success();
                        } else {
                            callBackContext.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"", true);
                        }

                    } else {
                        callBackContext.error("-1", "params == null || context != Activity", true);
                    }
                    break;

                case "setNextPageFpt":
                    if (jsonParams != null) {
                        String key = jsonParams.getString("key");
                        String constructFpt = jsonParams.getString("value");
                        if (!TextUtils.isEmpty(key)) {
                            if (UniApi.getFptTracker().setNextPageFpt(key, constructFpt)) {
                                callBackContext.success();
                            } else {
                                callBackContext.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"", true);
                            }
                        } else {
                            callBackContext.error("-2", "params.key is empty", true);
                        }
                    } else {
                        callBackContext.error("-1", "params == null", true);
                    }
                    break;

                case "deleteFpt":
                    if (jsonParams != null) {
                        String key = jsonParams.getString("key");
                        String reason = jsonParams.getString("reason");
                        if (TextUtils.isEmpty(key)) {
                            callBackContext.error("-2", "params.key is empty", true);
                            break;
                        }
                        // deleteFpt gets mContext without an Activity check. Its -3 error passes
                        // false as the last argument, where every other error in this switch
                        // passes true.
                        if (UniApi.getFptTracker().deleteFpt(mContext, key, reason)) {
                            callBackContext.success();
                        } else {
                            callBackContext.error("-3", "设置出错，可能字符串超长或者不符合规则 \"^[0-9A-Za-z\\\\.@_]+$\"", false);
                        }

                    } else {
                        callBackContext.error("-1", "params == null", true);
                    }
                    break;

                // 获取fptCore
                case "getFptCore":
                    // Takes no arguments, so the params object may be absent.
                    if (mContext instanceof Activity) {
                        String fpt = UniApi.getFptTracker().getFptCore(mContext);
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("fpt", fpt);
                        callBackContext.success(callBackResult);
                    } else {
                        callBackContext.error("-1", "context != Activity", true);
                    }
                    break;

                default:
                    callBackContext.error("-1", "The action does not match",true);
                    break;
            }
        }
        return true;
    }
}
