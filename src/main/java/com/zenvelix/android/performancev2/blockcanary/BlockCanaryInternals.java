/*
 * Holds the shared parts of block detection: one StackSampler that samples the main thread's stack
 * at the configured dump interval, and one LooperMonitor that times main-thread messages. The
 * configuration sits in a static field, so the monitor can read thresholds and the listener
 * without a reference being passed to it.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.Looper;

import java.util.ArrayList;

/**
 * 卡顿检测内部类
 */
public final class BlockCanaryInternals {

    private static BlockCanaryContext context;//可以使用全局定义的配置上下文
    private static BlockCanaryInternals instance;
    StackSampler stackSampler;
    LooperMonitor monitor;

    public static BlockCanaryContext getContext() {
        return context;
    }

    static BlockCanaryInternals getInstance() {
        if (instance == null) {
            synchronized (BlockCanaryInternals.class) {
                if (instance == null) {
                    instance = new BlockCanaryInternals();
                }
            }
        }
        return instance;
    }

    public static void setContext(BlockCanaryContext context) {
        BlockCanaryInternals.context = context;
    }

    /**
     * Reads the static configuration, so setContext must be called before the first getInstance;
     * BlockCanary's constructor does this.
     */
    public BlockCanaryInternals() {
        stackSampler = new StackSampler(
                Looper.getMainLooper().getThread(),
                context.provideDumpInterval());

        monitor = new LooperMonitor();
    }

    public void reportBlockInfo(String blockInfo,
                                long startTime,
                                long endTime,
                                long startThreadTime,
                                long endThreadTime,
                                ArrayList<StackSampler.StackInfo> stackList) {
        // Delegates to the monitor, which passes the block to the configured listener if one is
        // set.
        this.monitor.reportBlockInfo(blockInfo,
                startTime,
                endTime,
                startThreadTime,
                endThreadTime,
                stackList);
    }
}
