/*
 * Sends the param JSON to the FptTrack bridge plugin under the action "fptTrack". The value
 * returned is whatever a callback wrote into a one-slot array before executeSafe returned. A
 * callback that fires later is not seen, and the call then returns null.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.FptTrack;

@Keep
@AutoService(FptTrackMethod.Api.class)
public class FptTrackMethodImpl implements FptTrackMethod.Api {

    /**
     * One plugin instance per implementation object; it is reused across calls and re-initialised
     * with initJsBridge on each one.
     */
    FptTrack impl = new FptTrack();

    /**
     * Success and failure write the same slot, so the caller cannot tell the two results apart.
     */
    private static void storeFailureResult(String[] stores,String value) {
        stores[0] = value;
    }

    private static void storeSuccessResult(String[] stores,String value) {
        stores[0] = value;
    }

    @Override
    public String call(String param) {
        if (!TextUtils.isEmpty(param)) {
            FlutterUtil.initJsBridge(impl);
            final String[] stores = new String[1];
            JSONObject jsonObject = JSON.parseObject(param);
            impl.executeSafe("fptTrack"
                    , jsonObject
                    , new JsCallBackContext(result -> storeSuccessResult(stores, result) // 成功回调
                            , result -> storeFailureResult(stores, result))); // 失败回调
            return stores[0];
        }
        return null;
    }
}
