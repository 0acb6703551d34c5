/*
 * Implements ToUTMethod.Api by passing the parsed JSON param to the JS bridge's ToUT plugin under
 * the action "toUT". Success and error results land in the same slot, so the returned string does
 * not say which callback produced it.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.ToUT;

@Keep
@AutoService(ToUTMethod.Api.class)
public class ToUTMethodImpl implements ToUTMethod.Api {

    ToUT impl = new ToUT();

    /**
     * 按 event_id 上报埋点，例如 {"event_id":"2101","logkey":"/ebk.home.click"}
     */
    @Override
    public String call(String param) {
        FlutterUtil.initJsBridge(impl);
        final String[] stores = new String[1];
        impl.executeSafe("toUT", JSON.parseObject(param)
                , new JsCallBackContext(result -> stores[0] = result, result -> stores[0] = result));
        return stores[0];
    }
}
