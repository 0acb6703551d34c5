/*
 * Process-wide singleton that holds a set of keys. isHighPriority checks whether a key is in the
 * set while locked on it. The instance is raw-typed, so callers get an unchecked HighPriorityMap.
 */
package mivevan.android.cache.common;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录高优先级的key值
 */
public class HighPriorityMap<K> {

    private static HighPriorityMap instance = new HighPriorityMap();

    private final Set<K> highPriorityKeys = new HashSet<>();

    private HighPriorityMap() {
    }

    public static HighPriorityMap getInstance() {
        return instance;
    }

    public boolean isHighPriority(K key) {
        synchronized (highPriorityKeys) {
            return highPriorityKeys.contains(key);
        }
    }
}
