/*
 * Measures how much of the machine's CPU time one process used between two successive calls, by
 * reading the kernel's /proc accounting files. Each public call reads the system-wide tick total
 * from /proc/stat and the process's user plus system ticks from /proc/<pid>/stat. It divides the
 * growth in process ticks by the growth in total ticks, then stores the new readings as the
 * baseline for the next call. Both public methods share that one baseline, and the first call only
 * primes it, so it reports no value.
 */
package com.taobao.trip.commonservice.impl.backgroundCPU;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import app.bridge.JoinUtils;

public class CpuUtils {
    /**
     * Accepts directory entries named cpu followed by exactly one digit, so cpu0 through cpu9
     * match and cpu10 does not.
     */
    private class CpuFilter implements FileFilter {
        private CpuFilter() {
        }

        @Override
        public boolean accept(File pathname) {
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
    /**
     * Latest and previous readings in clock ticks; a previous value of zero means no earlier
     * sample exists yet.
     */
    private long procTime = 0;
    private long lastProcTime = 0;
    private long totalTime = 0;
    private long lastTotalTime = 0;
    private void loadProcStat(int pid){
        RandomAccessFile reader;
        String load;
        String path = JoinUtils.join("/proc/", Integer.toString(pid), "/stat");
        // If a read fails, procTime keeps its old value, so the next ratio sees no process growth
        // for that interval.
        try {
            reader = new RandomAccessFile(path, "r");
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.setLength(0);
            while ((load = reader.readLine()) != null) {
                sBuffer.append(load + "\n");
            }
            String procStatString = sBuffer.toString();
            // Splitting on single spaces puts utime and stime, the 14th and 15th fields of the
            // stat line, at indexes 13 and 14.
            String procStats[] = procStatString.split(" ");
            // process cpu time
            procTime = (Long.parseLong(procStats[13]) + Long.parseLong(procStats[14]));
            reader.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }
    private void loadTotalStat(){
        RandomAccessFile reader;
        String load;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            load = reader.readLine();
            if (load != null && load.startsWith("cpu")) {
                // The first line is the aggregate cpu row, and indexes 1 to 7 are user, nice,
                // system, idle, iowait, irq and softirq; their sum is the total ticks elapsed.
                String totalStats[] = load.split("\\s+");
                // total cpu time
                totalTime = (Long.parseLong(totalStats[1]) + Long.parseLong(totalStats[2]) + Long
                        .parseLong(totalStats[3]) + Long.parseLong(totalStats[4])
                        + Long.parseLong(totalStats[6]) + Long.parseLong(totalStats[5])
                        + Long.parseLong(totalStats[7]));
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        } 
    }
    public String getProcCpuRatio(int pid) {
        DecimalFormat decimalFormat = new DecimalFormat();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setGroupingUsed(false);
        loadTotalStat();
        loadProcStat(pid);
        // Example: a total going from 1000 to 1500 and a process going from 200 to 250 gives 50 /
        // 500 * 100 = 10, formatted as "10"; the default format keeps at most three decimals.
        long sample_period = this.totalTime - this.lastTotalTime;
        long sample_process = this.procTime - this.lastProcTime;
        double cpuRatio = 0;
        String cpuRateString = "";
        cpuRatio = (double) sample_process / sample_period * 100.0;
        cpuRateString = decimalFormat.format(cpuRatio);
        // Until both baselines are nonzero there is no interval to compare, so the text is
        // blanked; the baselines are still updated below.
        if (this.lastTotalTime == 0 || this.lastProcTime == 0) {
            cpuRateString = "";
        }
        if (cpuRateString != null && !cpuRateString.equals("")) {
            Double aDouble = -1d;
            try {
                aDouble = Double.parseDouble(cpuRateString);
            } catch (Throwable throwable) {

            }
            // Text that fails to parse keeps -1, so it is blanked along with negative results.
            if (aDouble < 0) {
                cpuRateString = "";
            }
        }
        this.lastProcTime = this.procTime;
        this.lastTotalTime = this.totalTime;
        return cpuRateString;
    }

    public double getProcCpuRatioNumber(int pid) {
        loadTotalStat();
        loadProcStat(pid);
        long procTime = this.procTime;
        long lastProcTime = this.lastProcTime;
        long totalTime = this.totalTime;
        long lastTotalTime = this.lastTotalTime;
        double cpuRatio;
        // Returns -1 before a baseline exists or when no total ticks have passed, which also
        // avoids dividing by zero.
        if (this.lastTotalTime == 0 || this.lastProcTime == 0 || totalTime == lastTotalTime) {
            cpuRatio = -1.0;
        } else {
            cpuRatio = 100.0 * ((double) (procTime - lastProcTime) / (double) (totalTime - lastTotalTime));
        }
        // Rounds half up to two decimals, so 12.3456 becomes 12.35 and -1 stays -1.0.
        BigDecimal bigDecimal = new BigDecimal(cpuRatio);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        this.lastProcTime = this.procTime;
        this.lastTotalTime = this.totalTime;
        return bigDecimal.doubleValue();
    }
}
