/*
 * Lists every registered channel method as a JSON map of name to version, for example
 * {"appInfo":"0.0.1","back":"0.0.1"}. The param is not read. An empty registry gives {}.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManagerDefault;
import com.taobao.trip.flutter.plugins.fchannel.FMethodInfo;

import java.util.HashMap;
import java.util.Map;

@Keep
@AutoService(GetMethodsMethod.Api.class)
public class GetMethodsMethodImpl implements GetMethodsMethod.Api {
    @Override
    public String call(String param) {
        HashMap<String, String> map = new HashMap<>();
        Map<String, FMethod> methods = FMethodManagerDefault.methodMap;
        for (Map.Entry<String, FMethod> next : methods.entrySet()) {
            String key = next.getKey();
            // An instance whose runtime class has no FMethodInfo annotation is left out of the
            // result.
            FMethodInfo fMethodInfo = (FMethodInfo) next.getValue().getClass().getAnnotation(FMethodInfo.class);
            if (fMethodInfo != null) {
                map.put(key, fMethodInfo.version());
            }
        }
        return JSON.toJSONString(map);
    }
}
