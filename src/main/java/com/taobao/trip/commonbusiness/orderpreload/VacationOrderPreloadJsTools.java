/*
 * Warms caches for order pages through FusionBus messages. getPreOrderData asks a JavaScript
 * runner to execute getMiniParams from a script URL. When that succeeds with a usable result, it
 * passes the result to fetchMiniBatch, which asks the fliggybuy service to prefetch mini data with
 * a cache lifetime. requestFullData sends a page URL for a separate batch prefetch. Callers get no
 * result back from any of these methods.
 */
package com.taobao.trip.commonbusiness.orderpreload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

public class VacationOrderPreloadJsTools {

    private static final String PRE_LOAD_DETAIL_JS_METHOD = "getMiniParams";

    /**
     * mini数据预拉去
     * @param params
     * @param cacheExpiredTime 分钟
     */
    private static void fetchMiniBatch(String params, int cacheExpiredTime) {
        // Minutes are raised to at least 1 and converted to milliseconds. For example, 0 or -3
        // gives 60000 and 5 gives 300000, and the product stays within int range up to 35791
        // minutes.
        int cacheExpiredTimeFinal = (cacheExpiredTime <= 0) ? 1 : cacheExpiredTime;
        FusionMessage msg = new FusionMessage("fliggybuy", "mini_batch_fetch");
        msg.setParam("params", params); //需要预热的参数
        msg.setParam("cacheExpiredTime", cacheExpiredTimeFinal * 60 * 1000);
        // Each override only calls the default, so the prefetch outcome is not observed.
        msg.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance().dispatch(msg);
    }
    public static void getPreOrderData(JSONObject params,String jsUrl,int cacheExpiredTime) {
        // Without params or a script URL, nothing is sent.
        if (params == null || TextUtils.isEmpty(jsUrl)) {
            return;
        }
        try {
            FusionMessage msg = new FusionMessage("zapdos", "call_method_other");
            msg.setParam("method", PRE_LOAD_DETAIL_JS_METHOD);
            msg.setParam("jsUrl", jsUrl);
            // The params travel as a JSON string, and the call is flagged asynchronous.
            msg.setParam("params", params.toJSONString());
            msg.setParam("isAsync", Boolean.TRUE);
            // The app-wide static context is attached rather than one from the caller.
            msg.setContext(StaticContext.getContext());
            msg.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                }

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    try {
                        super.onFinish(fusionMessage);
                        // No response data means no prefetch.
                        if (fusionMessage.getResponseData() == null) {
                            return;
                        }
                        // The response data is expected to be a JSON string. Any other type throws
                        // a ClassCastException, which the catch below logs.
                        JSONObject resultObj = JSON.parseObject((String) fusionMessage.getResponseData());
                        // Only an explicit isSuccess of true continues, because a missing key
                        // reads as false through getBooleanValue.
                        if (resultObj == null || !resultObj.getBooleanValue("isSuccess")) {
                            return;
                        }
                        String jsResult = resultObj.getString("result");
                        // The literal text "null" is treated like an empty result, so it does not
                        // start a prefetch.
                        if (!TextUtils.isEmpty(jsResult) && !TextUtils.equals("null", jsResult)) {
                            // cacheExpiredTime is the value passed to the original getPreOrderData
                            // call, captured by this callback.
                            fetchMiniBatch(jsResult,cacheExpiredTime);
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e("VacationJsTools", e.getMessage());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });
            FusionBus.getInstance().dispatch(msg);
        } catch (Exception e) {
            // Errors while building or dispatching the request are logged by message only and are
            // not rethrown.
            UniApi.getLogger().e("VacationJsTools", e.getMessage());
        }
    }
    /**
     * 订单详情数据预拉取
     */
    public static void requestFullData(String pageUrl){
        // pageUrl is sent without checks, and the callbacks below only call the defaults, so the
        // outcome is ignored.
        FusionMessage msg = new FusionMessage("fliggybuy", "trip_batch_fetch");
        msg.setParam("pageUrl", pageUrl); //需要预热的参数
        msg.setFusionCallBack(new FusionCallBack(){
            @Override
            public void onCancel() {
                super.onCancel();
            }
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
            }
            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
            }
            @Override
            public void onStart() {
                super.onStart();
            }
        });
        FusionBus.getInstance().dispatch(msg);
    }
}
