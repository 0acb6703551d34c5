/*
 * Process-wide switch table that setSwitch fills and that isSwitchOn and getValue read. Maps are
 * merged, so a later value for a key replaces the earlier one and keys are never removed.
 */
package com.taobao.trip.common.api;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bridge.ConcatDebugLogger;

public class TripSwitcher {
    /**
     * A ConcurrentHashMap rejects null keys and values, so putAll throws for a map holding either.
     */
    private static Map<String, Object> switchMap = new ConcurrentHashMap<String, Object>();

    public static boolean hasSwitch(String switchName) {
        if (switchMap.containsKey(switchName)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setSwitch(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        UniApi.c().d("TripSwitcher", "setSwitch:" + JSON.toJSONString(map));
        switchMap.putAll(map);
    }

    public static boolean isSwitchOn(String switchName) {
        if (hasSwitch(switchName)) {
            Object switchVal = switchMap.get(switchName);
            // Only the exact string "open" counts as on; "OPEN", Boolean true or "1" are all off.
            if ("open".equals(switchVal)) {
                ConcatDebugLogger.logMessage(switchName, ": ON", UniApi.c(), "TripSwitcher");

                return true;
            }
        }
        ConcatDebugLogger.logMessage(switchName, ": OFF", UniApi.c(), "TripSwitcher");
        return false;
    }

    public static String getValue(String key) {
        // A missing key gives null; a stored value that is not a String throws ClassCastException.
        return (String) switchMap.get(key);
    }
}
