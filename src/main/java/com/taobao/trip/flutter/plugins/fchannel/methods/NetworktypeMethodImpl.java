/*
 * Implements NetworktypeMethod.Api, registered through AutoService: each call builds a one-key map
 * holding the network type that EnvironUtils reports for the StaticContext context, and returns it
 * as a JSON string. The param is not read.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

@Keep
@AutoService(NetworktypeMethod.Api.class)
public class NetworktypeMethodImpl implements NetworktypeMethod.Api {

    /**
     * 返回当前网络类型，例如 {"networkType":"wifi"}
     */
    @Override
    public String call(String param) {
        Map map = new HashMap();
        map.put("networkType", EnvironUtils.getNetworkType(StaticContext.getContext()));
        return JSON.toJSONString(map);
    }
}
