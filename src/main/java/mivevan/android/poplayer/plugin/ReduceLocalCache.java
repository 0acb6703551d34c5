/*
 * Handles the "reduce_local_cache" script call, which clears one cached pop configuration for the
 * hosting pop layer. It reads crmId from the pop resource JSON held by the web view. It then takes
 * the spm from the performance record of a PenetrateFrameV2 found in the hosting Activity. Both
 * values go to the request manager singleton's cleanCacheConfig, and the outcome is reported
 * through the callback.
 */
package mivevan.android.poplayer.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PenetrateFrameV2;
import mivevan.android.poplayer.PoplayerRequestManager;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IWebView;

@JsApiMetaData(method = "reduce_local_cache",securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ReduceLocalCache extends JsApiPlugin {

    @Override
    public boolean execute(String methodName, JSONObject params, JsCallBackContext callBackContext) {
        // Only a web view that is also an IPoplayer carries a pop resource; any other web view
        // gets error -1.
        if(mWebView instanceof IPoplayer){
            String popResourceData = ((IPoplayer)mWebView).getPopResourceContent();
            JSONObject jsonPopResource = JSON.parseObject(popResourceData);
            String crmId = jsonPopResource.getString("crmId");

            /**
             * 清除loaclCache
             */
            String spm = null;
            if (mContext instanceof Activity) {
                // spm stays null unless the context is an Activity and the view found under this
                // id is a PenetrateFrameV2.
                View contentView = ((Activity) mContext).findViewById(2131363956);
                if (contentView instanceof PenetrateFrameV2) {
                    spm = ((PenetrateFrameV2) contentView).getPerformance().getSpm();
                }
            }
            // Without an spm the cache cannot be addressed, so error -3 returns before the manager
            // is called.
            if(TextUtils.isEmpty(spm)){
                callBackContext.error("-3","获取spm失败");
                return true;
            }
            boolean success = PoplayerRequestManager.getInstance().cleanCacheConfig(spm, crmId);
            if (success) {
                callBackContext.success();
            } else {
                callBackContext.error("-2", "popResource.getSuccess == false", true);
            }

        }else{
            callBackContext.error("-1","instanceof TripWebview",true);
        }
        // Returns true on every path; failures reach the page only through the callback error
        // codes.
        return true;
    }
}
