// Replacement for the ad SDK's request manager: keeps the tasks started and cancels them.
package com.taobao.alimama.net.core;

import com.taobao.alimama.net.core.task.AbsNetRequestTask;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetRequestManagerImpl {
    private static final NetRequestManagerImpl INSTANCE = new NetRequestManagerImpl();
    private final Set<AbsNetRequestTask> running = ConcurrentHashMap.newKeySet();

    public static NetRequestManagerImpl getInstance() {
        return INSTANCE;
    }

    public void add(AbsNetRequestTask task) {
        running.add(task);
    }

    public boolean isCancelled(AbsNetRequestTask task) {
        return !running.contains(task);
    }

    public void cancel(AbsNetRequestTask task) {
        running.remove(task);
    }
}
