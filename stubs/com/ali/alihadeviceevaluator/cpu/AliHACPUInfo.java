// Replacement for the device evaluator's CPU info: reads core count and maximum frequency from the system.
package com.ali.alihadeviceevaluator.cpu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AliHACPUInfo {

    public int coreCount;
    /** highest core frequency in GHz */
    public float frequency;
    /** 0..10, higher is faster; -1 when unknown */
    public int cpuClass = -1;

    public void parse() {
        coreCount = Runtime.getRuntime().availableProcessors();
        long maxKHz = 0;
        for (int i = 0; i < coreCount; i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line = reader.readLine();
                if (line != null) {
                    maxKHz = Math.max(maxKHz, Long.parseLong(line.trim()));
                }
            } catch (Throwable ignored) {
            }
        }
        frequency = maxKHz / 1000000f;
        if (coreCount > 0) {
            float ghz = frequency > 0 ? frequency : 1.5f;
            cpuClass = Math.min(10, Math.round(ghz * 2f + Math.min(coreCount, 8) / 2f));
        }
    }
}
