/*
 * Sends a pre-render request to the performance kit for the biz scene and the type given in the
 * data field, tagged with the fixed source "preRequest". A null argument or an empty biz or data
 * returns false, and a handed-over request returns true; the callback is never answered.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "prefetch_render_data", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PrefetchRenderDataPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {

        if (jsonObject != null) {

            String bizScene = jsonObject.getString("biz");
            String fType = jsonObject.getString("data");
            if(TextUtils.isEmpty(bizScene) || TextUtils.isEmpty(fType)){
                return false;
            }
            PagePerformanceKit.getInstance().setPreRenderRequest(bizScene, fType, "preRequest", null);
            return  true;
        }
        return false;
    }
}
