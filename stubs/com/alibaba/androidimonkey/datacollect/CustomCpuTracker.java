// Replacement for the monkey tool's CPU tracker: samples /proc/stat and /proc/self/stat and reports the
// app's and the whole system's CPU use, in percent, since the previous sample.
package com.alibaba.androidimonkey.datacollect;

import java.io.BufferedReader;
import java.io.FileReader;

public class CustomCpuTracker {

    private static long lastTotal;
    private static long lastIdle;
    private static long lastApp;

    public static synchronized CustomCpuRecord getCpuRecord() {
        try {
            String[] sys = readLine("/proc/stat").trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < sys.length; i++) {
                total += Long.parseLong(sys[i]);
            }
            long idle = Long.parseLong(sys[4]);
            String self = readLine("/proc/self/stat");
            // Fields after the command name, which is in parentheses and may hold spaces.
            String[] app = self.substring(self.lastIndexOf(')') + 2).split("\\s+");
            long appTime = Long.parseLong(app[11]) + Long.parseLong(app[12]);

            CustomCpuRecord record = new CustomCpuRecord();
            record.timestamp = System.currentTimeMillis();
            long dTotal = total - lastTotal;
            if (lastTotal > 0 && dTotal > 0) {
                record.appCpu = (short) (100 * (appTime - lastApp) / dTotal);
                record.systemCpu = (short) (100 * (dTotal - (idle - lastIdle)) / dTotal);
            }
            lastTotal = total;
            lastIdle = idle;
            lastApp = appTime;
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readLine(String path) throws Exception {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
