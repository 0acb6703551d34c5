/*
 * Owns two HandlerThreads, named with a "BlockCanary-" prefix, that are created and started when
 * the class first loads and are never quit. Each exposes a Handler on its looper, and work posted
 * through that handler runs one item at a time on its own thread.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The two worker threads of the block monitor: one samples stacks, one writes block reports.
 */
final class HandlerThreadFactory {

    private static final HandlerThreadWrapper timerThread = new HandlerThreadWrapper("loop");
    private static final HandlerThreadWrapper writeLogThread = new HandlerThreadWrapper("writer");

    private HandlerThreadFactory() {
    }

    public static Handler getTimerThreadHandler() {
        return timerThread.getHandler();
    }

    public static Handler getWriteLogThreadHandler() {
        return writeLogThread.getHandler();
    }

    private static class HandlerThreadWrapper {
        private final Handler handler;

        HandlerThreadWrapper(String threadName) {
            HandlerThread handlerThread = new HandlerThread("BlockCanary-" + threadName);
            // The thread is started before getLooper, which blocks until the thread's looper
            // exists.
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        Handler getHandler() {
            return handler;
        }
    }
}
