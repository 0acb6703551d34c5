// Replacement for the device evaluator's CPU usage tracker: samples /proc/stat and /proc/<pid>/stat at an interval on the given handler.
package com.ali.alihadeviceevaluator.cpu;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;

public class AliHACPUTracker {

    public long defaultInterval = 5000L;

    private final int pid;
    private final Handler handler;
    private long interval;
    private long lastTotal = -1;
    private long lastIdle = -1;
    private long lastApp = -1;
    private volatile float totalUsage = -1f;
    private volatile float appUsage = -1f;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            if (interval > 0 && handler != null) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AliHACPUTracker(int pid, Handler handler) {
        this.pid = pid;
        this.handler = handler;
        setInterval(defaultInterval);
    }

    public synchronized void setInterval(long interval) {
        this.interval = interval;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(sampler);
        if (interval > 0) {
            handler.post(sampler);
        }
    }

    public float getTotalUsage() {
        if (handler == null) {
            sample();
        }
        return totalUsage;
    }

    public float getAppUsage() {
        if (handler == null) {
            sample();
        }
        return appUsage;
    }

    private synchronized void sample() {
        try {
            String[] cpu = readFirstLine("/proc/stat").trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < cpu.length; i++) {
                total += Long.parseLong(cpu[i]);
            }
            long idle = Long.parseLong(cpu[4]) + (cpu.length > 5 ? Long.parseLong(cpu[5]) : 0);
            String self = readFirstLine("/proc/" + pid + "/stat");
            String[] fields = self.substring(self.lastIndexOf(')') + 2).split("\\s+");
            // utime, stime, cutime, cstime follow the state field at offsets 11..14
            long app = Long.parseLong(fields[11]) + Long.parseLong(fields[12]) + Long.parseLong(fields[13]) + Long.parseLong(fields[14]);
            if (lastTotal >= 0 && total > lastTotal) {
                long dTotal = total - lastTotal;
                totalUsage = 100f * (dTotal - (idle - lastIdle)) / dTotal;
                appUsage = 100f * (app - lastApp) / dTotal;
            }
            lastTotal = total;
            lastIdle = idle;
            lastApp = app;
        } catch (Throwable ignored) {
        }
    }

    private static String readFirstLine(String path) throws java.io.IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        }
    }
}
