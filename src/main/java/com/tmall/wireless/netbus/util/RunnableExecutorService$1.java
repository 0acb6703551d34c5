/*
 * Submits its task to the shared executor and records the returned Future in futuresByTask.
 */
package com.tmall.wireless.netbus.util;

final class RunnableExecutorService$1 implements Runnable {
    Runnable task;

    @Override
    public void run() {
        RunnableExecutorService.futuresByTask.put(task, RunnableExecutorService.executor.submit(task));
    }
}
