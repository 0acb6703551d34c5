/*
 * Answers the appInfo entry with one JSON object of app and device facts: environment code, ttid,
 * version name, device identifiers, battery, charging state, debug flag and CPU count. The param
 * is not read. Every value is turned into a string before it is serialised.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ClientInfoUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@Keep
@AutoService(AppInfoMethod.Api.class)
public class AppInfoMethodImpl implements AppInfoMethod.Api {

    // environ encoding: 0:DAILY, 1:PRECAST, 2:other, 4:DAILY2, 5:SPEC, 3:RELEASE
    private int getEnvVal() {

        // Starts at 2, so any environment with no case below is reported as "2".
        int env = 2;

        // Switching on an enum throws NullPointerException if getEnvironment() returns null.
        switch (UniApi.getEnv().getEnvironment()) {
            case DAILY:
                env = 0;
                break;
            case PRECAST:
                env = 1;
                break;
            case RELEASE:
                env = 3;
                break;
            case DAILY2:
                env = 4;
                break;
            case SPEC:
                env = 5;
                break;
            default:
                break;
        }
        return env;
    }
    /**
     * 返回app的基本信息，环境，渠道等
     */
    @Override
    public String call(String param) {
        Map map = new HashMap();
        // The code is stored as text, so RELEASE is sent as "env":"3", not as the number 3.
        map.put("env", String.valueOf(getEnvVal())); // 环境信息
        map.put("ttid", UniApi.getEnv().getTtid());
        Context context = StaticContext.getContext();
        String appVersionName = VersionUtils.getVersionName(context);
        map.put("appVersion", appVersionName);
        map.put("deviceId", UniApi.getEnv().getDeviceId()); // 设备 ID
        map.put("utdid", UniApi.getEnv().getUtdid());
        map.put("umid", UniApi.getEnv().getUmid());
        map.put("apdid", UniApi.getEnv().getApdid());
        
        // Both values go in as text, for example a charging device gives "charging":"true".
        map.put("battery", String.valueOf(ClientInfoUtils.getBatteryLevel())); //电量
        map.put("charging", String.valueOf(ClientInfoUtils.isCharging())); //是否充电


        // A fixed "-1" is sent; the device's SIM cards are never queried.
        map.put("simCardCount", String.valueOf(-1));

        map.put("isDebug", EnvironUtils.isDebuggable() + ""); // 是否为debug版本
        // Reports the processors currently available to the runtime, so 8 cores give
        // "cpuCount":"8".
        int cpuCount = Runtime.getRuntime().availableProcessors();
        map.put("cpuCount", cpuCount + ""); // CPU核数
        // By default fastjson leaves out map entries whose value is null, so a missing identifier
        // is absent from the output rather than null.
        return JSON.toJSONString(map);
    }

}
