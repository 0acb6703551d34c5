package com.zenvelix.android.performance;

import com.zenvelix.android.performancev2.blockcanary.BlockCanary;
import com.zenvelix.android.performancev2.blockcanary.BlockCanaryContext;

import mivevan.android.context.StaticContext;

import java.util.Map;

/**
 * Watches the main thread for messages that run too long. It is installed at start and only runs
 * while switched on (startOnDebug); blocks go to the listener set here.
 */
public class BlockMonitor extends BlockCanaryContext {

    private static final BlockMonitor instance = new BlockMonitor();

    private volatile int blockThreshold = 1000;

    private volatile BlockListener blockListener;

    public static BlockMonitor getInstance() {
        return instance;
    }

    public void initialize() {
        if (!BlockCanary.isInstalled()) {
            BlockCanary.install(StaticContext.getContext(), this);
        }
    }

    public boolean isStart() {
        return BlockCanary.isInstalled() && BlockCanary.get().isStart();
    }

    public void startOnDebug() {
        initialize();
        BlockCanary.get().start();
    }

    public void stopOnDebug() {
        if (BlockCanary.isInstalled()) {
            BlockCanary.get().stop();
        }
    }

    @Override
    public int provideBlockThreshold() {
        return blockThreshold;
    }

    /**
     * In milliseconds.
     */
    public void setBlockThreshold(int blockThreshold) {
        this.blockThreshold = blockThreshold;
    }

    public void setBlockListener(BlockListener blockListener) {
        this.blockListener = blockListener;
    }

    @Override
    public BlockListener provideBlockListener() {
        return blockListener;
    }

    /**
     * Reports a block measured elsewhere, such as a Flutter frame hitch.
     */
    public void reportBlockInfo(Map blockInfo) {
        BlockCanary.reportBlockEvent(blockInfo);
    }
}
