/*
 * Loading the class runs the static block, which calls the private constructor once.
 */
package com.alibaba.android.split.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Single-thread TaskExecutor for split tasks.
 */
public class SplitTaskExecutor extends TaskExecutor {
  static {
    new SplitTaskExecutor();
  }

  private SplitTaskExecutor() {
    // One core thread, one maximum thread and an unbounded queue make tasks run one at a time in
    // order. Because core timeout is allowed, the thread exits after 30 idle seconds.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), SplitTaskFactory.DEFAULT);
    executor.allowCoreThreadTimeOut(true);
  }
}
