// Replacement for the split-install library's scheduled task executor base that SplitScheduleTaskExecutor extends.
package com.alibaba.android.split.executor;

public abstract class ScheduleTaskExecutor<T> {
}
