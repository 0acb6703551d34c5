/*
 * Executor that can also submit a Runnable and return its Future.
 */
package com.tmall.wireless.netbus.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface RunnableExecutor extends Executor {
    Future<?> submit(Runnable task);
}
