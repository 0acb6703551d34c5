package com.zenvelix.android.performancev2.blockcanary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the block monitor. Subclasses override the provide methods to change them.
 */
public class BlockCanaryContext {

    private static Context sApplicationContext;
    private static BlockCanaryContext sInstance = null;

    /**
     * Told about each block with the stacks sampled while it lasted.
     */
    public interface BlockListener {
        void onBlockEvent(String message, long realTimeStart, long realTimeEnd, long threadTimeStart,
                          long threadTimeEnd, ArrayList<StackSampler.StackInfo> stackInfos);
    }

    public BlockCanaryContext() {
    }

    static void init(Context context, BlockCanaryContext blockCanaryContext) {
        sApplicationContext = context;
        sInstance = blockCanaryContext;
    }

    public static BlockCanaryContext get() {
        if (sInstance == null) {
            throw new RuntimeException("BlockCanaryContext null");
        }
        return sInstance;
    }

    public Context provideContext() {
        return sApplicationContext;
    }

    /**
     * A message that runs longer than this many milliseconds is a block.
     */
    public int provideBlockThreshold() {
        return 1000;
    }

    /**
     * How often, in milliseconds, the main thread's stack is sampled while a message runs.
     */
    public int provideDumpInterval() {
        return provideBlockThreshold();
    }

    /**
     * Blocks are reported as tracking events only when they last longer than this many
     * milliseconds.
     */
    public long provideBlockReportInterval() {
        return 3000;
    }

    public BlockListener provideBlockListener() {
        return null;
    }

    /**
     * Stack lines containing one of these names name the block.
     */
    public List<String> provideNameList() {
        return null;
    }
}
