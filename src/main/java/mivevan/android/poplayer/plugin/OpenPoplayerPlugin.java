/*
 * JavaScript bridge call that shows popups on the current Activity from a JSON array passed in the
 * poplayer parameter. Each entry is parsed into a PopResult and given the type "webview" when its
 * type is empty. The whole list is then passed to the Poplayer service in a single call.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;

import java.util.List;

@JsApiMetaData(method = {"open_poplayer"}, runOnMainThread = true, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class OpenPoplayerPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // A missing params object or missing key is reported before the context is checked.
        if (params == null || !params.containsKey("poplayer")) {
            context.error("-1", "poplayer参数为空", true);
        } else if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            String data = params.getString("poplayer");
            try {
                // data must be a JSON array of popup entries. An unparsable string throws and is
                // answered -1, the same code used for a missing parameter.
                List<PopResourceConfigNet.PopResource.PopResult> result = JSON.parseArray(data, PopResourceConfigNet.PopResource.PopResult.class);
                // An empty array, or null from parsing an absent value, is answered -2, and
                // nothing is added.
                if (result != null && !result.isEmpty()) {
                    for (PopResourceConfigNet.PopResource.PopResult popResult : result) {
                        PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfo = popResult.getPopInfo();
                        if(TextUtils.isEmpty(popInfo.getType())) {
                            popInfo.setType("webview");
                        }
                    }
                    // The list is passed on with its original order and size; entries are only
                    // changed in place.
                    GetIt.getService(Poplayer.class).addPoplayerByPopResource(activity, result);
                    context.success();
                } else {
                    context.error("-2", "parse poplayer is empty", true);
                }
            } catch (Exception e) {
                context.error("-1", e.getMessage(), true);
            }
        } else {
            context.error("-1", "context is not an Activity", true);
        }
        return true;
    }
}
