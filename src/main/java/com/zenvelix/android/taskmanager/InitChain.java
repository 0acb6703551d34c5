package com.zenvelix.android.taskmanager;

import java.util.List;

// 等待其他 init 结束后，才可以做当前 init
public interface InitChain {
    /**
     * This takes a list, so one call can add several tasks to wait on.
     */
    void addParent(List<Task> ancestor);
    List<Task> getParent();
}
