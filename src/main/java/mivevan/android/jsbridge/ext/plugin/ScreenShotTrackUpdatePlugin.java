/*
 * Copies an order id and a goods id from the page into the user tracker's page properties for the
 * hosting activity. It requires the context to be an Activity and reports an error otherwise.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import app.bridge.JsonPairFactory;

/**
 * 同步截屏埋点使用的页面业务参数
 */
@JsApiMetaData(method = "screenshot_track_update", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ScreenShotTrackUpdatePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        if (mContext == null || !(mContext instanceof Activity)) {
            callback.error("-1", "context != activity", true);
            return true;
        }

        Activity activity = (Activity) mContext;
        // The snake case parameter names are renamed to orderId and goodId, and the pair is stored
        // as a single JSON string under uniquePageBizParams.
        JSON json = JsonPairFactory.pairsOf(
                "orderId", params.getString("order_id"),
                "goodId", params.getString("good_id")
        );
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("uniquePageBizParams", json.toJSONString());

        UniApi.getUserTracker().updatePageProperties(activity, utParams);
        callback.success();

        return true;
    }
    
}
