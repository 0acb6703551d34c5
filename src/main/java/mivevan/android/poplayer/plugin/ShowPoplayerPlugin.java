/*
 * Handles the "show_poplayer" script call, which asks the Poplayer service to fetch the pop
 * resource for the current page and show it. It collects the page spm when the Activity implements
 * TrackParams, and "spm-url" from the "ut-map" intent extra. It adds the "extra_params" object
 * with its values turned into strings, and passes all three to requestPopResourceAndShowPoplayer.
 * Success is sent as soon as that call returns.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.tracker.page.TrackParams;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求当前页面的PopResource并拉起Poplayer
 */
@JsApiMetaData(method = "show_poplayer", runOnMainThread = true, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ShowPoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String s, JSONObject params, JsCallBackContext jsCallBackContext) {
        Context context = mContext;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            String pageSpmCnt = null;
            if (activity instanceof TrackParams) {
                pageSpmCnt = ((TrackParams) activity).getPageSpmCnt();
            }
            // spm_url stays null unless the extra is a Map containing "spm-url"; its value is cast
            // to String.
            Serializable serializable = activity.getIntent().getSerializableExtra("ut-map");
            String spm_url = null;
            if (serializable instanceof Map) {
                Map map = (Map) serializable;
                if (map != null && map.containsKey("spm-url")) {
                    spm_url = (String) map.get("spm-url");
                }
            }
            JSONObject extra = params.getJSONObject("extra_params");
            GetIt.getService(Poplayer.class).requestPopResourceAndShowPoplayer(activity, pageSpmCnt, spm_url, ConvertUtils.stringifyMapValues(extra));
            jsCallBackContext.success();
        } else {
            jsCallBackContext.error("-1", "context is not an Activity", true);
        }
        // Returns true on both paths; a non-Activity context is reported only through callback
        // error -1.
        return true;
    }
}
