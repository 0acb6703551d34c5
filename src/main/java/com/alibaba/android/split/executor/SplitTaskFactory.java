/*
 * Thread factory shared through DEFAULT; each thread it creates is named #SplitInstallThread-
 * followed by a counter.
 */
package com.alibaba.android.split.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class SplitTaskFactory implements ThreadFactory {
  public final static SplitTaskFactory DEFAULT = new SplitTaskFactory();

  private AtomicInteger threadCounter = new AtomicInteger();

  private SplitTaskFactory() {
  }


  @Override
  public Thread newThread(final Runnable r) {
    // incrementAndGet starts at 1, so names run #SplitInstallThread-1, then -2, and so on. The
    // atomic counter keeps names distinct when threads are requested concurrently.
    Thread thread = new Thread(r, "#SplitInstallThread-" + threadCounter.incrementAndGet());
    return thread;
  }
}
