/*
 * The constructor builds a ScheduledThreadPoolExecutor with one core thread made by
 * SplitTaskFactory.DEFAULT, and enables core-thread timeout so an idle thread can end.
 */
package com.alibaba.android.split.executor;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Executor for scheduled split tasks
 */
public class SplitScheduleTaskExecutor extends ScheduleTaskExecutor<RunnableScheduledFuture<?>> {

  public SplitScheduleTaskExecutor() {
    ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, SplitTaskFactory.DEFAULT);
    scheduledExecutor.allowCoreThreadTimeOut(true);
  }
}
