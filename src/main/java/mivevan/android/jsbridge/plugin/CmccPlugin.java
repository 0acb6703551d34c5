/*
 * Routes cmcc_plugin calls to one of two SDKs by the action parameter. rescPreload asks PromoPush
 * for promotion data and answers later from its callback. sentEvent forwards a custom event to
 * TYRZDataAgent and answers at once. An unknown action returns false without touching the
 * callback.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmic.data.sdk.log.TYRZDataAgent;
import com.cmic.promopush.PromoPush;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "cmcc_plugin", securityLevel = 0)
public class CmccPlugin extends JsApiPlugin {

    /**
     * Per-instance flag that makes TYRZDataAgent.init run once, on the first sentEvent, with that
     * call's tid; tids from later calls are not applied.
     */
    private boolean sdkInitialized = false;

    @Override
    protected boolean execute(String name, JSONObject params, JsCallBackContext callback) {
        String action = params.getString("action");
        if ("rescPreload".equals(action)) {
            String push_id = params.getString("push_id");
            String contact_id = params.getString("contact_id");
            String token = "YOUR_CMCC_APP_ID";

            PromoPush.f(mContext, token, push_id).h(push_id, contact_id, new PromoPush.OnCallBack() {
                @Override
                public void onResult(String code, List<org.json.JSONObject> result, String message) {
                    // Only these two codes count as success; any other code is passed to error
                    // unchanged, together with its message.
                    if ("103000".equals(code) || "103100".equals(code)) {
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("resultCode", code);
                        try {
                            // The org.json objects are wrapped in an org.json array, printed and
                            // parsed again as fastjson. If that fails, the call still succeeds,
                            // just without promoArray.
                            callBackResult.addData("promoArray", JSON.parseArray(new JSONArray(result).toString()));
                        } catch (Exception e) {
                            UniApi.getLogger().e("cmcc", "parse promoArray error", e);
                        }
                        callBackResult.addData("desc", message);
                        // 成功数据
                        UniApi.getLogger().d("cmcc", callBackResult.toJsonString());
                        callback.success(callBackResult);
                    } else {
                        callback.error(code, message);
                    }
                }
            });
            return true;
        } else if ("sentEvent".equals(action)) {
            String tid = params.getString("tid");
            String eventName = params.getString("event_name");
            JSONObject eventParams = params.getJSONObject("event_params");
            // Event params are flattened to strings: a null value becomes "", and any other value
            // uses toString, so a nested object is sent as its JSON text.
            HashMap<String, String> customMap = new HashMap<>(16);
            if (eventParams !=null) {
                Set<Map.Entry<String, Object>> entries = eventParams.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    customMap.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
                }
            }
            if (!sdkInitialized) {
                TYRZDataAgent.init(mContext,"YOUR_CMCC_APP_ID",tid);
                sdkInitialized = true;
            }
            TYRZDataAgent.trackCustomEvent(eventName, customMap);
            Map<String, String> resultMap = new HashMap<>(4);
            resultMap.put("message","桥调用成功");
            // The reply is a JSON string holding only a message; it does not depend on what
            // trackCustomEvent did.
            callback.success(JSON.toJSONString(resultMap));
            return true;
        }
        return false;
    }

}
