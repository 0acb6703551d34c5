/*
 * Wires block detection into the main thread's Looper and passes detected blocks on to reporting.
 * install stores the app context and configuration, then get lazily builds the single instance.
 * Its constructor hands that configuration to BlockCanaryInternals before fetching the internals
 * singleton, so settings from install are only picked up if install runs before the first get.
 * start sets the internals' LooperMonitor as the main Looper's message printer, and stop removes
 * it and halts the stack sampler; the started flag turns repeated calls into no-ops.
 * reportBlockEvent turns a block's fields into string pairs, adds page context from the
 * environment adapter and sends them as a custom tracking event.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡顿检测
 */
public final class BlockCanary {

    private static BlockCanary instance;
    private BlockCanaryInternals internals;
    private boolean started = false;
    private static boolean installed = false;

    private BlockCanary() {
        BlockCanaryInternals.setContext(BlockCanaryContext.get());
        this.internals = BlockCanaryInternals.getInstance();
    }

    public static BlockCanary get() {
        if (instance == null) {
            synchronized (BlockCanary.class) {
                if (instance == null) {
                    instance = new BlockCanary();
                }
            }
        }
        return instance;
    }

    public static BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        installed = true;
        BlockCanaryContext.init(context, blockCanaryContext);
        return BlockCanary.get();
    }

    public static boolean isInstalled() {
        return installed;
    }

    public boolean isStart() {
        return started;
    }

    public static void reportBlockEvent(Map params) {
        if (!(params == null || params.isEmpty())) {
            IEnvAdapter envAdapter = PerformanceKit.getInstance().getEnvAdapter();
            if (envAdapter == null) {
                return;
            }
            String currentSpm = envAdapter.getCurrentSpm();
            String spmAB = null;
            HashMap hashMap = new HashMap();
            try {
                // Keys and values are turned into strings here; a null value throws inside the
                // loop and is caught, so the entries copied before it are still sent.
                for (Object key : params.keySet()) {
                    hashMap.put(key.toString(), params.get(key).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(currentSpm)) {
                // For a current spm of "a.b.c.d" this yields "a.b". With fewer than two
                // dot-separated parts spmAB stays null, and that null is still put into the map.
                String[] split = currentSpm.split("\\.");
                if (split.length > 1) {
                    spmAB = split[0] + "." + split[1];
                }
            }

            hashMap.put("spmAB", spmAB);
            hashMap.put("pageName", envAdapter.getCurrentPageName());
            hashMap.put("buildMode", envAdapter.isDebug() ? "debug" : "release");
            envAdapter.trackCustomEvent("zenvelix_performance", "block_info", hashMap);
        }
    }

    public void reportBlockInfo(String blockInfo, long startTime, long endTime, long startThreadTime, long endThreadTime, ArrayList<StackSampler.StackInfo> stackList) {
        this.internals.reportBlockInfo(blockInfo, startTime, endTime, startThreadTime, endThreadTime, stackList);
    }

    public void start() {
        if ((!this.started) && this.internals.monitor != null) {
            this.started = true;
            // The Looper calls the printer once before and once after it dispatches each message,
            // which is the pairing LooperMonitor times.
            Looper.getMainLooper().setMessageLogging(this.internals.monitor);
        }
    }

    public void stop() {
        if (this.started) {
            this.started = false;
            Looper.getMainLooper().setMessageLogging(null);
            this.internals.stackSampler.stop();
        }
    }
}
