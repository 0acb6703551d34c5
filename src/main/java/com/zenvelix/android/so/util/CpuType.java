package com.zenvelix.android.so.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's CPU type as the so config names it.
 */
public class CpuType {

    /**
     * The primary ABI, such as "arm64-v8a"; "" when the system lists none.
     */
    public static String cpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /**
     * Whether /proc/cpuinfo describes a 64-bit ARM CPU. This can differ from the bitness of the
     * running process.
     */
    public static boolean isCPUInfo64() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (lower.contains("aarch64") || lower.contains("arm64")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
