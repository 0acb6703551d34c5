/*
 * Bridges page script to the performance kit's web pre-render store. The set action saves a JSON
 * object for a biz, id and source spm triple, and the get action returns what was saved for the
 * same triple. Parameter names are read in snake case first, with a camel case fallback. Any
 * failure inside is turned into an error callback.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "page_performance_util", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PagePerformanceUtil extends JsApiPlugin {
    /**
     * Stores (set) or reads (get) web pre-render data keyed by biz, id and source spm. A null
     * argument leaves the callback unanswered, and a caught exception is reported as an error.
     * Always returns true.
     */
    @Override
    protected boolean execute(String method, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        if (jsonObject != null){
            try {
                String bizScene = jsonObject.getString("biz");
                String businessId = jsonObject.getString("id");
                String sourceSpm = jsonObject.getString("source_spm");
                // source_spm wins when present; sourceSpm is read only when it is null or empty,
                // so a request may use either spelling.
                if(TextUtils.isEmpty(sourceSpm)){
                    sourceSpm = jsonObject.getString("sourceSpm");
                }
                String action = jsonObject.getString("action");
                JSONObject saveData = jsonObject.getJSONObject("save_data");
                //驼峰和下划线命名统一适配
               if(saveData==null){
                    saveData = jsonObject.getJSONObject("saveData");
               }
                // Both id and biz are required for either action and are checked before the action
                // itself, so a request missing them gets this error even when the action is
                // unknown.
                if (TextUtils.isEmpty(businessId) || TextUtils.isEmpty(bizScene)) {
                    jsCallBackContext.error("id or biz is empty");
                    return true;
                }
                if(TextUtils.equals(action,"set")){
                    if(saveData != null){
                        // sourceSpm may still be null here when neither spelling was sent; it is
                        // passed on unchanged.
                        PagePerformanceKit.getInstance().updateTemplateInfoForWeb(bizScene, businessId, sourceSpm, saveData);
                        jsCallBackContext.success();
                    }else {
                        jsCallBackContext.error("saveData is empty");
                    }
                }else if(TextUtils.equals(action,"get")){

                    // A get that finds no stored value gets a null result and answers with an
                    // error rather than an empty success.
                    Object resultData = PagePerformanceKit.getInstance().getPreRenderDataWeb(bizScene, businessId, sourceSpm);
                    if(resultData != null){
                        CallBackResult callBackResult =  new CallBackResult();
                        // The stored data must be a JSONObject. Any other type throws
                        // ClassCastException, which is caught, logged and reported as an error below.
                        callBackResult.setData((JSONObject) resultData);
                        jsCallBackContext.success(callBackResult);
                    }else{
                        jsCallBackContext.error("result is empty");
                    }
                }else {
                    jsCallBackContext.error("missing params action");
                }

            } catch (Exception e) {
                // Any exception from parsing or from the kit lands here; it is logged with its
                // stack trace and reported as one generic error, so the callback is still
                // answered.
                JsBridgeLogger.e("PagePerformanceUtil", e.getMessage(), e);
                jsCallBackContext.error("execute error");
            }

        }
        return true;
    }
}
