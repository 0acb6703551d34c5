// Replacement for the split-install library's task executor base that SplitTaskExecutor extends.
package com.alibaba.android.split.executor;

public abstract class TaskExecutor {
}
