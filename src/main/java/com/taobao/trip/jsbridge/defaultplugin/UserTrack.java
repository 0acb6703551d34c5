/*
 * Routes web-page analytics calls to the UTAnalytics default tracker. For method "userTrack",
 * execute maps the action string to an index and the index to a handler. Each handler reads its
 * own fields from params, updates or sends to the tracker and reports success, or reports an error
 * for missing input. For method "toUT", params are handed whole to the web view's track adapter
 * when one exists. Handlers that act on page state pass mContext to the tracker.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.util.H5Utils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UserTrack extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-4381217);
    }

    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callback) {
        boolean booleanValue;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Both views of the nested params value are read up front. paramsObject feeds the
            // handlers that read JSON fields, and paramsString feeds the two utparam handlers,
            // which take the value as text. A null params object would throw here, before any
            // action is matched.
            if ("userTrack".equals(method)) {
                String action = params.getString("action");
                JSONObject paramsObject = params.getJSONObject("params");
                String paramsString = params.getString("params");
                // maps the action name to a handler index; unknown actions fall through to the error branch
                char actionIndex = 65535;
                // A null action is switched as the empty string, which matches no case, so
                // actionIndex stays 65535 and the default error branch runs.
                switch (action == null ? "" : action) {
                    case "pageDisAppear":
                        actionIndex = 7;
                        break;
                    case "updateNextProp":
                        actionIndex = 4;
                        break;
                    case "enter":
                        actionIndex = 0;
                        break;
                    case "custom":
                        actionIndex = 3;
                        break;
                    case "pageAppear":
                        actionIndex = 6;
                        break;
                    case "click":
                        actionIndex = 1;
                        break;
                    case "updatePageUtparam":
                        actionIndex = '\t';
                        break;
                    case "skipPage":
                        actionIndex = '\b';
                        break;
                    case "expose":
                        actionIndex = 2;
                        break;
                    case "updateNextPageUtparam":
                        actionIndex = 5;
                        break;
                }
                // Pairings to keep in mind: "expose" runs sendCustomEvent and "custom" runs
                // sendEventHit. For example, action "click" sets index 1 and runs sendControlHit,
                // while "pageAppear" sets 6 and ignores params entirely.
                switch (actionIndex) {
                    case 0:
                        updatePageInfo(paramsObject, callback);
                        break;
                    case 1:
                        sendControlHit(paramsObject, callback);
                        break;
                    case 2:
                        sendCustomEvent(paramsObject, callback);
                        break;
                    case 3:
                        sendEventHit(paramsObject, callback);
                        break;
                    case 4:
                        updateNextPageProperties2(paramsObject, callback);
                        break;
                    case 5:
                        updateNextPageUtparam2(paramsString, callback);
                        break;
                    case 6:
                        pageAppear(callback);
                        break;
                    case 7:
                        pageDisappear(callback);
                        break;
                    case '\b':
                        skipPage2(callback);
                        break;
                    case '\t':
                        updatePageUtparam(paramsString, callback);
                        break;
                    default:
                        callback.error("The action does not match");
                        break;
                }
                // The local path reports true for every method, whether or not an action matched
                // or a handler reported an error.
                booleanValue = true;
            } else {
                booleanValue = true;
                // With no track adapter, or with a method other than userTrack or toUT, the
                // callback is not called at all.
                if ("toUT".equals(method) && this.mWebView.getTrackAdapter() != null) {
                    this.mWebView.getTrackAdapter().spmUserTrack(params);
                    callback.success();
                }
            }
        } else {
            booleanValue = ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, method, params, callback})).booleanValue();
        }
        return booleanValue;
    }

    /**
     * Hands the raw params text to updateNextPageUtparam. Only a null value is rejected, so an
     * empty string still reaches the tracker.
     */
    private void updateNextPageUtparam2(String utparam, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (utparam != null) {
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(utparam);
                callback.success();
                return;
            }
            callback.error("params == null");
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, utparam, callback});
    }

    /**
     * H5Utils.convertMapArguments turns the JSON fields into a String map for
     * updateNextPageProperties. A null params object is the only input rejected.
     */
    private void updateNextPageProperties2(JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (params != null) {
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(H5Utils.convertMapArguments(params));
                callback.success();
                return;
            }
            callback.error("params == null");
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, params, callback});
    }

    /**
     * skipPage, like the two page handlers below, takes no input from params and reports success
     * as soon as the tracker call returns.
     */
    private void skipPage2(JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            UTAnalytics.getInstance().getDefaultTracker().skipPage(this.mContext);
            callback.success();
            return;
        }
        ipChange.ipc$dispatch("c.(Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, callback});
    }

    private void pageDisappear(JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this.mContext);
            callback.success();
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, callback});
    }

    /**
     * Calls pageAppearDonotSkip with the plugin's mContext. It has no failure branch of its own.
     */
    private void pageAppear(JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this.mContext);
            callback.success();
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, callback});
    }

    /**
     * Unlike updateNextPageUtparam2, this handler makes no null check, so a null utparam is passed
     * to the tracker as is and success is still reported.
     */
    public void updatePageUtparam(String utparam, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(this.mContext, utparam);
            callback.success();
            return;
        }
        ipChange.ipc$dispatch("updatePageUtparam.(Ljava/lang/String;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, utparam, callback});
    }

    /**
     * Updates the tracked page's name and then its properties, and finally its URL when spmUrl is
     * non-empty. The properties map is built from the whole params object, not from a nested
     * field.
     */
    private void updatePageInfo(JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (params != null) {
                String pageName = params.getString("pageName");
                String spmUrl = params.getString("spmUrl");
                Map<String, String> properties = H5Utils.convertMapArguments(params);
                UTAnalytics.getInstance().getDefaultTracker().updatePageName(this.mContext, pageName);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this.mContext, properties);
                // An empty or missing spmUrl leaves the page URL untouched. Otherwise the string
                // goes through Uri.parse before reaching the tracker.
                if (!TextUtils.isEmpty(spmUrl)) {
                    UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(this.mContext, Uri.parse(spmUrl));
                }
                callback.success();
                return;
            }
            callback.error("params == null");
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, params, callback});
    }

    private void sendCustomEvent(JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (params != null) {
                String pageName = params.getString("pageName");
                int eventId = params.getIntValue("eventId");
                String arg1 = params.getString("arg1");
                String arg2 = params.getString("arg2");
                String arg3 = params.getString("arg3");
                // A negative eventId is replaced by 2201, so -1 becomes 2201. A missing eventId
                // reads as 0 through getIntValue and is kept as 0.
                if (eventId < 0) {
                    eventId = 2201;
                }
                // The hit is built from pageName, eventId and the three args. Its extra properties
                // map again comes from the whole params object.
                UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(pageName, eventId, arg1, arg2, arg3, H5Utils.convertMapArguments(params)).build());
                callback.success();
                return;
            }
            callback.error("params == null");
            return;
        }
        ipChange.ipc$dispatch("c.(Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, params, callback});
    }

    private void sendEventHit(JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (params != null) {
                String pageName = params.getString("pageName");
                String event = params.getString("event");
                // event names the custom hit and pageName sets its page. Neither is checked for
                // null here, unlike comName in sendControlHit.
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
                builder.setEventPage(pageName);
                builder.setProperties(H5Utils.convertMapArguments(params));
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                callback.success();
                return;
            }
            callback.error("params == null");
            return;
        }
        ipChange.ipc$dispatch("d.(Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, params, callback});
    }

    private void sendControlHit(JSONObject params, JsCallBackContext callback) {
        UTHitBuilders.UTControlHitBuilder builder;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (params != null) {
                String pageName = params.getString("pageName");
                String comName = params.getString("comName");
                // comName is required, while pageName is optional and picks the two-argument
                // builder only when non-empty. For example, pageName "" with comName "btn" uses
                // the single-argument constructor.
                if (!TextUtils.isEmpty(comName)) {
                    if (!TextUtils.isEmpty(pageName)) {
                        builder = new UTHitBuilders.UTControlHitBuilder(pageName, comName);
                    } else {
                        builder = new UTHitBuilders.UTControlHitBuilder(comName);
                    }
                    builder.setProperties(H5Utils.convertMapArguments(params));
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                    callback.success();
                    return;
                }
                callback.error("comName is null");
                return;
            }
            callback.error("params == null");
            return;
        }
        ipChange.ipc$dispatch("e.(Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)V", new Object[]{this, params, callback});
    }
}
