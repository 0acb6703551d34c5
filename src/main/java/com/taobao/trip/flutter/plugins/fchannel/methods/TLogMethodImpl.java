/*
 * Implements TLogMethod.Api by running the JS bridge's TlogPlugin with the action "tlog" on the
 * parsed param, and returns what a callback stored.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.plugin.TlogPlugin;

@Keep
@AutoService(TLogMethod.Api.class)
public class TLogMethodImpl implements TLogMethod.Api {

    TlogPlugin impl = new TlogPlugin();

    /**
     * 写一条日志，例如 {"tag":"home","message":"loaded","level":"info"}
     */
    @Override
    public String call(String param) {
        FlutterUtil.initJsBridge(impl);
        // The one-slot array lets the lambdas write the answer despite capturing only final
        // locals; it stays null if no callback fired.
        final String[] stores = new String[1];
        impl.executeSafe("tlog", JSON.parseObject(param)
                , new JsCallBackContext(result -> stores[0] = result, result -> stores[0] = result));
        return stores[0];
    }
}
