/*
 * Times each main-thread message by acting as the Looper's message printer, and reports messages
 * that run longer than the configured block threshold. The sampling flag makes the calls alternate
 * between the start and the end of a message. A start records wall and thread-CPU times and starts
 * the stack sampler; an end measures elapsed wall time and stops the sampler. For a block, the
 * sampled stacks are fetched and reported on a separate handler thread. They go first to the
 * configured listener and, for long enough blocks, out as one tracking event per sampled stack.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.HashMap;

import app.bridge.TwoEntryMapFactory;

class LooperMonitor implements Printer {//卡段检测入口类
    private long startThreadTime = 0;
    private long startWallTime = 0;
    private boolean sampling = false;
    String message;

    public LooperMonitor() {
    }

    @Override
    public void println(String message) {
        if (!this.sampling) {
            this.message = message;
            this.startWallTime = System.currentTimeMillis();
            // Both clocks are kept so the report carries wall time and main-thread CPU time for
            // the same span.
            this.startThreadTime = SystemClock.currentThreadTimeMillis();
            this.sampling = true;//作用应该是增加一个标记位，sampling标记位表示开始msg执行，!sampling表示结束msg执行

            if (null != BlockCanaryInternals.getInstance().stackSampler) {
                BlockCanaryInternals.getInstance().stackSampler.start();
            }

        } else {
            long currentTimeMillis = System.currentTimeMillis();
            this.sampling = false;//状态重置
            // Only wall time decides a block: with a threshold of 500, a message spanning 620 ms
            // of wall time counts as a block even if its thread time is small.
            final boolean isBlock = currentTimeMillis - this.startWallTime > BlockCanaryInternals.getContext()
                    .provideBlockThreshold();

            if (isBlock) {
                // These values are copied into finals because the next message overwrites the
                // fields before the posted task runs.
                final String blockMessage = this.message;
                final long startTime = this.startWallTime;
                final long startThreadTime = this.startThreadTime;
                final long endTime = currentTimeMillis;
                final long endThreadTime = SystemClock.currentThreadTimeMillis();

                // The stack lookup and reporting run on the log-writing handler thread, so the
                // main thread is not held up by them.
                HandlerThreadFactory.getWriteLogThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != BlockCanaryInternals.getInstance().stackSampler) {

                            ArrayList<StackSampler.StackInfo> threadStackEntries = BlockCanaryInternals.getInstance()
                                    .stackSampler
                                    .getThreadStackEntries(startTime, endTime);

                            // If no stacks were sampled in the block's time range, nothing is
                            // reported, not even to the listener.
                            if (null == threadStackEntries || threadStackEntries.isEmpty()) {
                                return;
                            }

                            reportBlockInfo(blockMessage,
                                    startTime,
                                    endTime,
                                    startThreadTime,
                                    endThreadTime,
                                    threadStackEntries);

                            // Per-stack tracking events are sent only when the block's wall
                            // duration exceeds the report interval, so the listener can see blocks
                            // that never become tracking events.
                            if (endTime - startTime > BlockCanaryInternals.getContext()
                                    .provideBlockReportInterval()) {
                                for (StackSampler.StackInfo stackInfo : threadStackEntries) {
                                    BlockInfo blockInfo = BlockInfo.newInstance()
                                            .setMainThreadTimeCost(startTime, endTime, startThreadTime, endThreadTime)
                                            .setThreadStack(stackInfo).flushString();
                                    reportBlockEvent(blockInfo.timeStart, blockInfo.stackTimeStart, stackInfo.name,
                                            blockInfo.getStackString(), blockInfo.timeCost);
                                }
                            }
                        }
                    }
                });
            }

            // Sampling stops after every message, blocked or not, so stacks are captured only
            // while a message is running.
            if (null != BlockCanaryInternals.getInstance().stackSampler) {
                BlockCanaryInternals.getInstance().stackSampler.stop();
            }
        }
    }

    /**
     * Packs one stack's fields into a string map and hands it to BlockCanary.reportBlockEvent for
     * tracking.
     */
    public static void reportBlockEvent(String timeStart, String timeStamp, String threadName, String stack,
                                        long timeCost) {
        HashMap paramMap = TwoEntryMapFactory.newMap("startTime", timeStart, "timestamp", timeStamp);
        paramMap.put("stack", stack);
        paramMap.put("name", threadName);
        paramMap.put("costTime", String.valueOf(timeCost));
        BlockCanary.reportBlockEvent(paramMap);
    }

    public void reportBlockInfo(String blockInfo, long startTime, long endTime, long startThreadTime, long endThreadTime,
                                ArrayList<StackSampler.StackInfo> stackList) {
        // A missing listener is allowed; the block is then not passed on.
        BlockCanaryContext.BlockListener context = BlockCanaryInternals.getContext().provideBlockListener();
        if (context != null) {
            context.onBlockEvent(blockInfo, startTime, endTime, startThreadTime, endThreadTime, stackList);
        }
    }
}
