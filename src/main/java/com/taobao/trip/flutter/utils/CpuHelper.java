/*
 * Reads /proc/cpuinfo once into a key-to-value map and answers whether the CPU is 64-bit ARM or
 * ARMv7 by case-insensitive substring checks on a few keys. getInstance creates the single
 * instance lazily under the class lock and fills cpuInfo before returning it, so the two checks
 * expect to run on that instance. When $ipChange holds an IpChange, every method hands its call to
 * ipc$dispatch and returns that result instead of running its own body.
 */
package com.taobao.trip.flutter.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class CpuHelper {
    public static transient volatile IpChange $ipChange;

    private static CpuHelper instance = null;
    /**
     * Filled only by getInstance; an instance made with new keeps it null, which cpuInfoContains
     * treats as no match.
     */
    public Map<String, String> cpuInfo;

    static {
        ReportUtil.a(-1439789234);
    }

    public synchronized static CpuHelper getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CpuHelper) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/utils/CpuHelper;", new Object[0]);
        }
        if (instance == null) {
            instance = new CpuHelper();
            // A failed read still yields an empty map, not null, so both checks then return false.
            instance.cpuInfo = readCpuInfo();
        }
        return instance;
    }

    private static Map<String, String> readCpuInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("d.()Ljava/util/Map;", new Object[0]);
        }
        Map<String, String> infoMap = new HashMap<>();
        Scanner s = null;
        try {
            s = new Scanner(new File("/proc/cpuinfo"));
            while (s.hasNextLine()) {
                // For example, "Processor\t: AArch64 Processor rev 4" gives the key "Processor"
                // and the value "AArch64 Processor rev 4" after trimming. Lines without ": " are
                // skipped. A repeated key keeps the value from its last line. Only the text
                // between the first and second ": " is kept.
                String[] vals = s.nextLine().split(": ");
                if (vals.length > 1) infoMap.put(vals[0].trim(), vals[1].trim());
            }
        } catch (Throwable throwable) {
            // Entries parsed before the failure stay in the returned map.
            UniApi.getLogger().e("getCpuInfoMapError", throwable);
        } finally {
            if (s != null) s.close();
        }
        return infoMap;
    }

    public boolean isArm64() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
        }
        // A "CPU architecture" value of "8" matches as a substring, and so does any value
        // containing the digit 8.
        return cpuInfoContains(cpuInfo, "Processor", "aarch64")
                || cpuInfoContains(cpuInfo, "model", "aarch64")
                || cpuInfoContains(cpuInfo, "CPU architecture", "8")
                || cpuInfoContains(cpuInfo, "CPU architecture", "AArch64");
    }

    public boolean isArmV7() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c.()Z", new Object[]{this})).booleanValue();
        }
        return cpuInfoContains(cpuInfo, "Processor", "ARMv7")
                || cpuInfoContains(cpuInfo, "model", "ARMv7")
                || cpuInfoContains(cpuInfo, "CPU architecture", "7");
    }

    private static boolean cpuInfoContains(Map<String, String> cpuInfo,
                                           String key,
                                           String contains) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/util/Map;Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{cpuInfo, key, contains})).booleanValue();
        }
        if (cpuInfo == null) return false;
        String val = cpuInfo.get(key);
        // A missing or empty value gives false. Both sides are lowercased, so "AArch64" matches
        // "aarch64".
        return (!TextUtils.isEmpty(val))
                && val.toLowerCase().contains(contains.toLowerCase());
    }

}
