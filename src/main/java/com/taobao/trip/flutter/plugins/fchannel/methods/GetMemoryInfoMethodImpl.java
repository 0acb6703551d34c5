/*
 * Answers the channel's memory query with a JSON object, ignoring param: device memory figures
 * from ActivityManager plus this process's heap figures from Runtime. Any exception while reading
 * is logged and the JSON still returns.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Keep stops shrinking from removing the class, and AutoService registers it as the
 * GetMemoryInfoMethod.Api implementation.
 */
@Keep
@AutoService(GetMemoryInfoMethod.Api.class)
public class GetMemoryInfoMethodImpl implements GetMemoryInfoMethod.Api {

    @Override
    public String call(String param) {
        Map map = new HashMap();
        // "success" stays false, with no sizes, if the memory info can't be read.
        map.put("success", false);
        try {
            ActivityManager am = (ActivityManager) StaticContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // Sizes are in bytes: the device's total and available memory, and this VM's heap.
            Runtime runtime = Runtime.getRuntime();
            map.put("total", info.totalMem);
            map.put("available", info.availMem);
            map.put("lowMemory", info.lowMemory);
            // Heap in use is allocated heap minus its free part, so 64 MB allocated with 16 MB
            // free reports 48 MB.
            map.put("vmUsed", runtime.totalMemory() - runtime.freeMemory());
            map.put("vmMax", runtime.maxMemory());
            // Set last, so success is true only when every field above was filled.
            map.put("success", true);
        } catch (Exception e) {
            UniApi.getLogger().e("GetMemoryInfoMethod", e);
        }
        return JSON.toJSONString(map);
    }
}
