/*
 * Samples bridge call failures and reports them as a commit event and, after a second sampling, as
 * an error-level trace line. Both rates come from the config center, and any failure inside the
 * reporting is only logged.
 */
package mivevan.android.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class JsBridgeTracker {
    public static void monitorCallBridgeError(String api,String url,JSONObject params,
                                     String errorCode,String errorMsg){
        try{
            // With the default rate of 0.1, about one failure in ten is reported. Debuggable
            // builds report every failure.
            double rate = UniApi.getConfigCenter().getDouble("h5container", "jsbridge_ut_rate", 0.1);
            if(Math.random() < rate || EnvironUtils.isDebuggable()){
                HashMap<String,String> pares = new HashMap<>();
                pares.put("bizType","base");
                pares.put("page","jsbridge");
                pares.put("monitorPoint","bridge");
                pares.put("successCount","0");
                pares.put("failCount","1");
                pares.put("errorCode",errorCode);
                pares.put("errorMsg",errorMsg);
                pares.put("api",api);
                pares.put("pageUrl",url);
                // Params are left out of the event when null.
                if(params != null){
                    pares.put("params",params.toJSONString());
                }
                UniApi.getTracker().trackCommitEvent("JSBridgeMonitor",null,pares);
                JsBridgeLogger.e("monitorCallBridgeError",JSON.toJSONString(pares));
                //itrace
                rate = UniApi.getConfigCenter().getDouble("h5container", "jsbridge_itrace_rate", 0.1);
                if(Math.random() < rate){
                    String traceTag = String.format("call_bridge_error(%s, %s)", api, errorCode);
                    if (TextUtils.equals(errorCode, "no_method")){
                        traceTag = String.format("call_bridge_no_method(%s)", api);
                    }else if (TextUtils.equals(errorCode, "no_permission")){
                        // The no_permission tag uses the page URL with its query cleared and an
                        // empty fragment, so failures on one page share a tag regardless of query
                        // values.
                        traceTag = String.format("call_bridge_no_permission(%s)", Uri.parse(url).buildUpon().clearQuery().fragment("").toString());
                    }
                    UniApi.getTracker().traceLog(traceTag, JSON.toJSONString(pares), OtherTracker.FItraceLevel.ERROR);
                }
            }
        }catch (Throwable throwable){
            // Catching Throwable keeps reporting failures from reaching the caller's error path.
            JsBridgeLogger.e("monitorCallBridgeError",throwable.getMessage(),throwable);
        }
    }
}
