/*
 * Rates device memory pressure by estimating available memory from /proc/zoneinfo and placing it
 * in bands above a low-memory threshold taken once from LowMemoryCalculatorProxy. A second
 * calculateLevel call within 20 ms can raise a DANGEROUS reading to CRITICAL. A failed read
 * returns 0, which maps to NORMAL. Failures are counted in a static counter shared by all
 * instances, and more than ten in a row switch WatchmemNativeSwitcher off.
 */
package com.ali.watchmem.core;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ali.watchmem.core.lowmem.LowMemoryCalculatorProxy;
import com.ali.watchmem.logger.WatchmemLogger;
import com.ali.watchmem.switcher.WatchmemNativeSwitcher;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class WatchmemNativeLevelCalculator implements IWatchmemLevelCalculator {
    public static transient volatile IpChange $ipChange;

    private long lastCalculateTime = -1;

    /**
     * The threshold is read once when the calculator is built, and being final it never changes
     * for this instance.
     */
    private final long lowMemoryThreshold = LowMemoryCalculatorProxy.getInstance().getLowMemoryThreshold();

    /**
     * Shared by every instance and reset to zero by each successful read.
     */
    private static int readFailureCount;

    static {
        ReportUtil.a(1757722499);
        ReportUtil.a(254725437);
        readFailureCount = 0;
    }

    // Moves the non-empty entries to the front of the array
    private String[] compactNonEmpty(String[] entries) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String[]) ipChange.ipc$dispatch("a.([Ljava/lang/String;)[Ljava/lang/String;", new Object[]{this, entries});
        }
        // Non-empty entries are shifted down in place, and the array length is unchanged. For
        // example, an indented line "  nr_free_pages 123" yields "nr_free_pages" at index 0 and
        // "123" at index 1.
        int count = 0;
        for (String entry : entries) {
            if (!TextUtils.isEmpty(entry)) {
                entries[count] = entry;
                count++;
            }
        }
        return entries;
    }

    // Returns the largest value of a "(a, b, c)" protection list
    private long parseMaxProtection(String protectionList) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/lang/String;)J", new Object[]{this, protectionList})).longValue();
        }
        // Example: for " (0, 1234, 5678)" the text after "(" is kept, minus its last character,
        // giving "0, 1234, 5678"; the maximum is 5678. Without "(", the whole string is parsed. A
        // non-numeric piece throws NumberFormatException, which the zoneinfo reader counts as a
        // failed read.
        String values = protectionList;
        int index = 0;
        while (true) {
            if (index >= values.length()) {
                break;
            } else if (values.charAt(index) == '(') {
                values = values.substring(index + 1, values.length() - 1);
                break;
            } else {
                index++;
            }
        }
        long max = 0;
        for (String value : values.split(", ")) {
            long longValue = Long.valueOf(value.trim()).longValue();
            if (longValue > max) {
                max = longValue;
            }
        }
        return max;
    }

    private long getAvailableNativeMemory() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? readZoneInfoAvailableMemory() : ((Number) ipChange.ipc$dispatch("c.()J", new Object[]{this})).longValue();
    }

    // Estimates available memory in bytes from the page counts in /proc/zoneinfo (4 KB pages)
    private long readZoneInfoAvailableMemory() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("b.()J", new Object[]{this})).longValue();
        }
        BufferedReader bufferedReader = null;
        try {
            File file = new File("/proc/zoneinfo");
            bufferedReader = new BufferedReader(new FileReader(file));
            // Each counter sums its field over every zone in the file.
            long protectionPages = 0;
            long unevictablePages = 0;
            long filePages = 0;
            long freePages = 0;
            long shmemPages = 0;
            long highPages = 0;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                String[] tokens = compactNonEmpty(readLine.split(" "));
                if (tokens.length >= 2) {
                    String key = tokens[0];
                    String value = tokens[1];
                    if ("nr_free_pages".equals(key)) {
                        freePages += Long.valueOf(value.trim()).longValue();
                    } else if ("nr_file_pages".equals(key)) {
                        filePages += Long.valueOf(value.trim()).longValue();
                    } else if ("high".equals(key)) {
                        highPages += Long.valueOf(value.trim()).longValue();
                    } else if ("nr_shmem".equals(key)) {
                        shmemPages += Long.valueOf(value.trim()).longValue();
                    } else if ("protection:".equals(key)) {
                        // This line is split on ":" rather than spaces so the whole parenthesised
                        // list reaches parseMaxProtection. Each zone adds its largest value.
                        String[] split = readLine.split(":");
                        if (split.length >= 2) {
                            protectionPages += parseMaxProtection(split[1]);
                        }
                    } else if ("nr_unevictable".equals(key)) {
                        unevictablePages += Long.valueOf(value.trim()).longValue();
                    }
                }
            }
            readFailureCount = 0;
            // Takes the larger of two page counts and converts pages to bytes at 4096 each: free
            // pages minus protection and high, or file pages minus shmem and unevictable. Example:
            // free 50000, protection 2000 and high 3000 give 45000 pages; file 80000, shmem 5000
            // and unevictable 1000 give 74000 pages. The result is 74000 × 4096 = 303,104,000
            // bytes.
            long max = Math.max((freePages - (protectionPages + highPages)) << 2 << 10, ((filePages - shmemPages) - unevictablePages) << 2 << 10);
            try {
                bufferedReader.close();
                return max;
            } catch (Exception e) {
                WatchmemLogger.logThrowable(e);
                return max;
            }
        } catch (Exception e2) {
            // Consecutive failures are counted, and the eleventh turns native checking off through
            // WatchmemNativeSwitcher. Returning 0 makes calculateLevel report NORMAL.
            readFailureCount++;
            if (readFailureCount > 10) {
                WatchmemNativeSwitcher.enabled = false;
            }
            WatchmemLogger.logThrowable(e2);
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e3) {
                    WatchmemLogger.logThrowable(e3);
                }
            }
            return 0;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e4) {
                    WatchmemLogger.logThrowable(e4);
                }
            }
            throw th;
        }
    }

    @Override
    public WatchmemLevel calculateLevel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (WatchmemLevel) ipChange.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemLevel;", new Object[]{this});
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        long lastTime = this.lastCalculateTime;
        this.lastCalculateTime = uptimeMillis;
        try {
            long availableMemory = getAvailableNativeMemory();
            // A failed read (0) lands here, as does any reading at or below half the threshold.
            // Bands for a threshold of 100 MB: 105 MB is CRITICAL, 115 MB is DANGEROUS (CRITICAL
            // within 20 ms of the last call), 140 MB is HIGH, and 160 MB and 40 MB are NORMAL.
            if (availableMemory <= 0 || availableMemory <= this.lowMemoryThreshold / 2) {
                return WatchmemLevel.NORMAL;
            }
            if (availableMemory < this.lowMemoryThreshold + 10485760) {
                return WatchmemLevel.CRITICAL;
            }
            if (availableMemory < this.lowMemoryThreshold + 20971520 && uptimeMillis - lastTime < 20) {
                return WatchmemLevel.CRITICAL;
            }
            if (availableMemory < this.lowMemoryThreshold + 20971520) {
                return WatchmemLevel.DANGEROUS;
            }
            if (availableMemory < this.lowMemoryThreshold + 52428800) {
                return WatchmemLevel.HIGH;
            }
            return WatchmemLevel.NORMAL;
        } catch (OutOfMemoryError e) {
            return WatchmemLevel.CRITICAL;
        }
    }
}
