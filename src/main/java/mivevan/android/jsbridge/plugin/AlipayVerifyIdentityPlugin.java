/*
 * Serves three JS methods for identity checks. getBioData returns RPSDK device data with an apdid
 * added. getVIEnvData returns environment data from the VerifyIdentityEngine. startVIEngine starts
 * a verification flow. The first two answer before returning. startVIEngine answers later, when
 * the engine calls TripH5PluginListenerByVid, which flattens the outcome into one CallBackResult.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.info.AppInfo;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Iterator;
import java.util.Map;

@JsApiMetaData(
    method = { "getBioData", "startVIEngine", "getVIEnvData" },
    runOnMainThread = false,
    securityLevel = 0
)
@AutoService(JsApiPlugin.class)
public class AlipayVerifyIdentityPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext callback) {
        if("getBioData".equals(action)) {
            getBioData(args, callback);
            return true;
        } else if("startVIEngine".equals(action)) {
            startVIEngine(args, callback);
            return true;
        } else if("getVIEnvData".equalsIgnoreCase(action)){
            getVIEnvData(args, callback);
            return true;
        }

        return false;
    }

    protected void getBioData(JSONObject args, JsCallBackContext callback) {
        // The SDK is initialized for the online environment on every call, before its device info
        // is read.
        RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_ONLINE, mContext);
        // The device info string is parsed into a JSON object so apdid can be added before it is
        // serialized back.
        JSONObject deviceInfo = JSON.parseObject(RPSDK.getDeviceInfo());
        String apdid = AppInfo.getInstance().getApdid();
        deviceInfo.put("apdid", apdid);
        callback.success(deviceInfo.toJSONString());
    }

    protected void getVIEnvData(JSONObject args, JsCallBackContext callback) {
        // getBooleanValue yields false when is_ipay is absent, and USER_ID is added only for a
        // non-empty uid.
        boolean isIpay = args.getBooleanValue("is_ipay");
        String userId = args.getString("uid");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_ipay", isIpay);
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("USER_ID", userId);
        }

        VerifyIdentityEngine manager = VerifyIdentityEngine.getInstance(this.mContext);
        String envInfo = manager.getEnvData(bundle);

        CallBackResult result = new CallBackResult();
        result.addData("envInfo", envInfo);
        callback.success(result);
    }

    protected void startVIEngine(JSONObject args, JsCallBackContext callback) {
        String verifyId = args.getString("verify_id");
        String verifyData = args.getString("verify_data");

        Bundle extParamBundle = new Bundle();
        // ext_params is read as an object and copied into the bundle; if it is absent or null, the
        // bundle stays empty.
        if(args.containsKey("ext_params")) {
            JSONObject extParams = args.getJSONObject("ext_params");

            if(extParams != null) {
                extParamBundle.putAll(ConvertUtils.mapToBundleWithJson(extParams));
            }
        }

        VerifyIdentityEngine engine = VerifyIdentityEngine.getInstance(mContext);
        TripH5PluginListenerByVid listener = new TripH5PluginListenerByVid(callback);
        // The callback is answered only from the listener, so this method returns before any
        // reply.
        engine.unifiedStartByVerifyId(verifyId, verifyData, null, extParamBundle, listener);
    }

    public static class TripH5PluginListenerByVid implements VIListenerByVerifyId {
        private JsCallBackContext callback;

        public TripH5PluginListenerByVid(JsCallBackContext callback){
            this.callback = callback;
        }

        @Override
        public void onVerifyResult(String verifyId, String verifyToken, String bizName, VerifyIdentityResult result) {
            try {
                CallBackResult callBackResult = new CallBackResult();
                
                if (result != null&&!TextUtils.isEmpty(result.getMessage())) {
                    callBackResult.addData("message", result.getMessage());
                }
                
                if (result != null && result.getExtInfo() != null) {
                    callBackResult.addData("extInfo", result.getExtInfo());
                }

                // extInfo is added twice: whole under "extInfo", and entry by entry at the top
                // level of the result.
                if (result != null && result.getExtInfo() != null) {
                    try {
                        Map<String, Object> innerMap = result.getExtInfo();
                        Iterator<Map.Entry<String, Object>> entryIterator = innerMap.entrySet().iterator();
                        while (entryIterator.hasNext()) {
                            Map.Entry<String, Object> innerEntry = entryIterator.next();
                            callBackResult.addData(innerEntry.getKey(), innerEntry.getValue());
                        }
                    } catch (Throwable e) {
                        VerifyLogCat.i("WVCallBack", "error:" + e.getMessage());
                    }
                }
                callBackResult.addData("verifyId", verifyId);
                callBackResult.addData("token", verifyToken);
                callBackResult.addData("bizName", bizName);

                if (result != null) {
                    callBackResult.addData("bizResponseData", result.getBizResponseData());
                }

                // A null result or an empty code gives code "2002". The call resolves with success
                // in every case except a JSONException.
                if (result != null && !TextUtils.isEmpty(result.getCode())) {
                    callBackResult.addData("code", result.getCode());
                } else {
                    callBackResult.addData("code", "2002");
                }

                callback.success(callBackResult);
            } catch (JSONException e) {
                // Only a JSONException becomes an error reply, with code "-1"; other exceptions
                // are not caught here.
                callback.error("-1", e.getMessage(), true);
            }
        }
    }
}
