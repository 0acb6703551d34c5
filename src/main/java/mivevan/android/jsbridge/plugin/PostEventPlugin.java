package mivevan.android.jsbridge.plugin;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Map;

@JsApiMetaData(
        method = "post_event",
        securityLevel = 1)
@AutoService({JsApiPlugin.class})
public class PostEventPlugin extends JsApiPlugin {


    @Override
    protected boolean execute(String method, JSONObject data, JsCallBackContext callback) {
        // The event name becomes the Intent action, so receivers register for that exact string.
        if ("post_event".equals(method)) {
            if (!data.containsKey("event")) {
                callback.error("1", "缺少必要参数event", true);
                return true;
            }
            String eventName = data.getString("event");
            Intent intent = new Intent(eventName);
            if(data.containsKey("__container_unique_id_key__")){
                Object uniqueId = data.get("__container_unique_id_key__");
                // The cast requires a string value; a value of another type throws here.
                intent.putExtra("__container_unique_id_key__", (String) uniqueId);
            }
            if (data.containsKey("data")) {
                // data must be a JSON object; any other type is rejected with code 2.
                if(data.get("data") instanceof Map){
                    JSONObject redundancy = data.getJSONObject("data");
                    // When fix_convert_map is true the JSON-aware converter is used; when it is
                    // false or absent the plain map converter is used.
                    if (data.getBooleanValue("fix_convert_map")) {
                        intent.putExtras(ConvertUtils.mapToBundleWithJson(redundancy));
                    }else {
                        intent.putExtras(ConvertUtils.mapToBundle(redundancy));
                    }
                }else{
                    callback.error("2", "data参数类型错误", true);
                    return true;
                }
            }
            // Local broadcast, so the event stays inside this app's process.
            LocalBroadcastManager.getInstance(mWebView.getContext()).sendBroadcast(intent);
            callback.success();
        }
        return true;
    }
}
