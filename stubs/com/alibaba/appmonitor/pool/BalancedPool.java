// Replacement for the app monitor's object pool: keeps cleaned instances per class and hands them out again, filled with the given arguments.
package com.alibaba.appmonitor.pool;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class BalancedPool {

    private static final int MAX_PER_CLASS = 20;
    private static final BalancedPool INSTANCE = new BalancedPool();

    private final Map<Class<?>, ArrayDeque<Reusable>> pools = new HashMap<>();

    public static BalancedPool getInstance() {
        return INSTANCE;
    }

    public <T extends Reusable> T poll(Class<T> cls, Object... args) {
        Reusable item;
        synchronized (pools) {
            ArrayDeque<Reusable> pool = pools.get(cls);
            item = pool == null ? null : pool.poll();
        }
        if (item == null) {
            try {
                item = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        item.fill(args);
        return cls.cast(item);
    }

    public void offer(Reusable item) {
        if (item == null) {
            return;
        }
        item.clean();
        synchronized (pools) {
            ArrayDeque<Reusable> pool = pools.get(item.getClass());
            if (pool == null) {
                pool = new ArrayDeque<>();
                pools.put(item.getClass(), pool);
            }
            if (pool.size() < MAX_PER_CLASS) {
                pool.add(item);
            }
        }
    }
}
