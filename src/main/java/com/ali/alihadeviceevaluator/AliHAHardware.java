/*
 * Keeps one lazily built AliHAHardware that gathers display, CPU and memory figures through the
 * cpu, display, mem and opengl helpers and turns them into small integer levels and scores, where
 * a lower level is better. Static facts such as screen, GL level and CPU class are read once and
 * cached in volatile fields. CPU usage and memory amounts are re-read on every getCpuInfo or
 * getMemoryInfo call. Every getter first needs Global.application; without it a fresh default
 * object is returned and nothing is cached. getOutlineInfo fills any missing part through the
 * other getters and weighs their levels into overall and running scores.
 */
package com.ali.alihadeviceevaluator;

import android.os.Process;

import com.ali.alihadeviceevaluator.cpu.AliHACPUInfo;
import com.ali.alihadeviceevaluator.cpu.AliHACPUTracker;
import com.ali.alihadeviceevaluator.display.AliHADisplayInfo;
import com.ali.alihadeviceevaluator.mem.AliHAMemoryTracker;
import com.ali.alihadeviceevaluator.opengl.AliHAOpenGL;
import com.ali.alihadeviceevaluator.util.Global;

@Deprecated
public class AliHAHardware {

    /**
     * Built when the singleton is constructed, so it gets whatever Global.mainHandler holds at
     * that moment; AliHardwareInitializer.setHandler has to run before the first getInstance call
     * for that handler to be used.
     */
    private volatile AliHACPUTracker cpuTracker = new AliHACPUTracker(Process.myPid(), Global.mainHandler);
    /**
     * Created together with memoryInfo on the first getMemoryInfo call made while an application
     * is set.
     */
    private volatile AliHAMemoryTracker memoryTracker;

    private volatile OutlineInfo outlineInfo;
    private volatile MemoryInfo memoryInfo;
    private volatile DisplayInfo displayInfo;
    private volatile CPUInfo cpuInfo;

    public static AliHAHardware getInstance() {
        return SingleHolder.getInstance();
    }

    private AliHAHardware() { }

    /**
     * 停止 CPU 采集
     */
    public void pauseTracking() {
        if (null != cpuTracker) {
            // Called by AliLifecycle when the count of started activities drops to 0.
            cpuTracker.setInterval(0);
        }
    }

    /**
     * 按默认间隔恢复 CPU 采集
     */
    public void resumeTracking() {
        if (null != cpuTracker) {
            // Called by AliLifecycle when the first activity starts again, restoring the tracker's
            // own default interval.
            cpuTracker.setInterval(cpuTracker.defaultInterval);
        }
    }

    public DisplayInfo getDisplayInfo() {
        if (null == Global.application) {
            return new DisplayInfo();
        }
        // Screen size, density and GL level are read once; later calls return the cached object.
        if (null == displayInfo) {
            AliHADisplayInfo displayInfo = AliHADisplayInfo.obtain(Global.application);

            this.displayInfo = new DisplayInfo();
            this.displayInfo.density = displayInfo.density;
            this.displayInfo.screenHeight = displayInfo.heightPixels;
            this.displayInfo.screenWidth = displayInfo.widthPixels;

            AliHAOpenGL openGL = new AliHAOpenGL();
            openGL.detectGlEsVersion(Global.application);

            this.displayInfo.glRenderer = String.valueOf(openGL.glEsVersion);
            // A levelCode of 8 or more gives 0, 7 or 6 gives 1, anything else from 0 up gives 2,
            // and -1 stays -1.
            this.displayInfo.glLevel = levelOf(openGL.levelCode, new int[]{8, 6});
        }
        return this.displayInfo;
    }

    public CPUInfo getCpuInfo() {
        if (null == Global.application) {
            return new CPUInfo();
        }
        // Core count, frequency and CPU class are parsed once; the tracker is recreated here if
        // the field is null so the usage reads below have a target.
        if (null == cpuInfo) {
            AliHACPUInfo ginfo = new AliHACPUInfo();
            ginfo.parse();

            if (null == cpuTracker) {
                cpuTracker = new AliHACPUTracker(Process.myPid(), Global.mainHandler);
            }

            cpuInfo = new CPUInfo();
            cpuInfo.cpuCores = ginfo.coreCount;
            cpuInfo.cpuFrequency = ginfo.frequency;
            cpuInfo.cpuClass = ginfo.cpuClass;
            cpuInfo.cpuClassLevel = levelOf(ginfo.cpuClass, new int[]{8, 5});
        }
        // Usage figures are refreshed on each call, even when the static part is cached.
        cpuInfo.totalUsage = cpuTracker.getTotalUsage();
        cpuInfo.appUsage = cpuTracker.getAppUsage();
        // Scores the free CPU share, truncated to int: appUsage 5 gives 95, level 0; appUsage 50
        // gives 50, level 2; appUsage 85 gives 15, level 3.
        cpuInfo.usageScore = levelOf((int)(100f - cpuInfo.appUsage), new int[]{90, 60, 20});
        return cpuInfo;
    }

    /**
     * 返回 value 首个达到（不小于）的阈值下标；一个都未达到时返回阈值个数，value 为负数时返回 -1
     */
    private int levelOf(int value, int... threshold) {
        // -1 is the shared unknown value of the info fields and passes straight through.
        if (-1 == value) {
            return -1;
        }
        int i = 0;
        for (i = 0; i < threshold.length; ++i) {
            if (value >= threshold[i]) {
                break;
            }
        }
        // A value below every threshold gets one past the last index, so with thresholds {8, 5} a
        // value of 9 gives 0, 6 gives 1 and 3 gives 2; a negative value below them all gives -1.
        if (i == threshold.length) {
            i = -1;
        }
        return (i == -1 && value >= 0) ? threshold.length : i;
    }

    public MemoryInfo getMemoryInfo() {
        if (null == Global.application) {
            return new MemoryInfo();
        }
        // The objects are created once; the readings below are refreshed on every call.
        if (null == memoryInfo) {
            memoryInfo = new MemoryInfo();
            memoryTracker = new AliHAMemoryTracker();
        }
        // Any failure is printed and the partly updated object is still returned, keeping the
        // earlier level and score, or -1 on the first call.
        try {
            long[] systemMem = memoryTracker.getDeviceMemory();
            memoryInfo.totalMemory = systemMem[0];
            memoryInfo.availableMemory = systemMem[1];
            long[] javaMem = memoryTracker.getJavaHeap();

            memoryInfo.javaTotalMemory = javaMem[0];
            memoryInfo.javaUsedMemory = javaMem[1];
            // Java heap used percentage, truncated: 300 used of 1000 gives 30; a zero total gives
            // -1.
            int javaMemUsedLeft = javaMem[0] == 0 ? -1 : (int) ((double) javaMem[1] * 100.0 / (double) javaMem[0]);

            long[] nativeMem = memoryTracker.getNativeHeap();
            memoryInfo.nativeTotalMemory = nativeMem[0];
            memoryInfo.nativeUsedMemory = nativeMem[1];
            int nativeMemUsedLeft = nativeMem[0] == 0 ? -1 : (int) ((double) nativeMem[1] * 100.0 / (double) nativeMem[0]);

            long[] processMem = memoryTracker.getProcessMemory(Global.application, Process.myPid());
            memoryInfo.processDalvikMemory = processMem[0];
            memoryInfo.processNativeMemory = processMem[1];
            memoryInfo.processOtherMemory = processMem[2];

            // The thresholds are 5*1024*1024 and half of it: a total of 6,000,000 gives 0,
            // 3,000,000 gives 1 and 1,000,000 gives 2.
            memoryInfo.memoryLevel = levelOf((int) memoryInfo.totalMemory,
                    new int[]{5 * 1024 * 1024, 5 * 1024 * 1024 / 2});

            // Scores the free percentage: 30% used gives 70, level 0; 60% used gives 40, level 2
            // for Java but 1 for native; an unknown -1 percentage gives 101, level 0.
            int javaScore = levelOf(100 - javaMemUsedLeft, new int[]{70, 50, 30});
            int nativeScore = levelOf(100 - nativeMemUsedLeft, new int[]{60, 40, 20});
            // Rounded mean of the two scores: Java 1 and native 2 give 1.5, which rounds to 2.
            memoryInfo.memoryScore = Math.round((float)(javaScore + nativeScore)/2.0f);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return memoryInfo;
    }

    @Deprecated
    public OutlineInfo getOutlineInfo() {
        if (null == Global.application) {
            return new OutlineInfo();
        }

        // The first call fixes overallScore; later calls only recompute runningScore, with
        // different weights.
        if (null == outlineInfo) {
            outlineInfo = new OutlineInfo();

            // Each getter fills its cached field, so the fields read below are set; parts already
            // cached are not re-read here, so running scores use the last memory and CPU readings
            // taken elsewhere.
            if (null == memoryInfo) {
                getMemoryInfo();
            }
            if (null == cpuInfo) {
                getCpuInfo();
            }
            if (null == displayInfo) {
                getDisplayInfo();
            }

            // Weighted mean of three levels: memoryLevel 1, cpuClassLevel 0 and glLevel 2 give
            // (0.9 + 0 + 1.2) / 3 = 0.7, which rounds to 1.
            outlineInfo.overallScore = Math.round((memoryInfo.memoryLevel * 0.9f +
                    cpuInfo.cpuClassLevel * 1.5f + displayInfo.glLevel * 0.6f) / 3.0f);

            outlineInfo.runningScore = Math.round((memoryInfo.memoryScore + cpuInfo.usageScore) /2.0f);
        } else {
            if (null == memoryInfo) {
                getMemoryInfo();
            }
            if (null == cpuInfo) {
                getCpuInfo();
            }
            if (null == displayInfo) {
                getDisplayInfo();
            }

            // memoryScore 2 and usageScore 1 give (1.6 + 1.2) / 2 = 1.4, which rounds to 1.
            outlineInfo.runningScore = Math.round((memoryInfo.memoryScore*0.8f + cpuInfo.usageScore*1.2f)/2.0f);
        }
        return outlineInfo;
    }

    /**
     * The defaults mark unknown values and are what getDisplayInfo returns when no application is
     * set.
     */
    public class DisplayInfo {
        public float density = 0.0f;
        public int screenWidth = 0;
        public int screenHeight = 0;
        public String glRenderer = "0";
        public int glLevel = -1;
    }

    /**
     * The -1 defaults mark readings not taken yet.
     */
    public class CPUInfo {
        public int cpuCores = 0;
        public float cpuFrequency = 0;
        public float totalUsage = -1.0f;
        public float appUsage = -1.0f;
        public int cpuClass = -1;
        public int cpuClassLevel = -1;
        public int usageScore = -1;
    }

    public class MemoryInfo {
        public long totalMemory;
        public long availableMemory;
        public long javaTotalMemory;
        public long javaUsedMemory;
        public long nativeTotalMemory;
        public long nativeUsedMemory;
        public long processDalvikMemory;
        public long processNativeMemory;
        public long processOtherMemory;
        public int memoryLevel = -1;
        public int memoryScore = -1;
    }

    public class OutlineInfo {
        public int level = -1;
        public int overallScore;
        public int runningScore = -1;   // 运行时，综合分数（Outline 刷新时，只更新这个分数）
    }

    /**
     * The static block runs on first use of this class, so the instance and its CPU tracker are
     * built at the first getInstance call, under the JVM's class-initialization locking.
     */
    public static class SingleHolder {
        private static AliHAHardware instance;

        private SingleHolder() { }

        public static AliHAHardware getInstance() {
            return instance;
        }
        static {
            instance = new AliHAHardware();
        }
    }

}
