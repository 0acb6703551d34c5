/*
 * Orders cache keys by ascending read count for the second trim stage, and keys with no recorded
 * count come first.
 */
package com.zenvelix.android.performance.cache;

import java.util.Comparator;
import java.util.Map;

class ReadCountComparator implements Comparator<String> {
    final MMKVCache owner;
    final Map readTimes;

    /**
     * The map must hold Long values keyed by id, as the trim task builds it.
     */
    ReadCountComparator(MMKVCache cache, Map readTimesMap) {
        this.owner = cache;
        this.readTimes = readTimesMap;
    }
    @Override
    public int compare(String key1, String key2) {
        // A key with no recorded count comes before any key that has one.
        Long value1 = (Long) readTimes.get(key1);
        Long value2 = (Long) readTimes.get(key2);
        if (value1 == null || value2 == null) {
            return value1 == null ? (value2 == null ? 0 : -1) : 1;
        }
        // Equal counts compare as 0, so Collections.sort keeps them in their list order.
        return Long.compare(value1, value2);
    }
}
