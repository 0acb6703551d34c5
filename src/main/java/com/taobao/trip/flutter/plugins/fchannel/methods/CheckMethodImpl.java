/*
 * Reports whether a channel method is registered, with its version. For example,
 * {"method":"appInfo"} gives {"exist":"true","version":"0.0.1"} and an unknown name gives
 * {"exist":"false"}.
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
@AutoService(CheckMethod.Api.class)
public class CheckMethodImpl implements CheckMethod.Api {


    @Override
    public String call(String param) {
        HashMap<String, String> map = new HashMap<>();
        String methodName = JSON.parseObject(param).getString("method");
        Map<String, FMethod> methods = FMethodManagerDefault.methodMap;
        boolean containsKey = methods.containsKey(methodName);
        map.put("exist", String.valueOf(containsKey));
        if (containsKey) {

            // The version comes from the annotation on the runtime class of the registered
            // instance, not from the map key.
            FMethodInfo fMethodInfo = (FMethodInfo) methods.get(methodName).getClass().getAnnotation(FMethodInfo.class);
            if (fMethodInfo != null) {
                map.put("version", fMethodInfo.version());
            }

        }
        return JSON.toJSONString(map);
    }
}
