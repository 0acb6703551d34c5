package com.zenvelix.android.performance.cache;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders keys by ascending read count, so the least-read keys come first.
 */
class ReadCountComparator implements Comparator<String> {
    final MMKVCache owner;
    final Map readTimes;

    ReadCountComparator(MMKVCache cache, Map readTimesMap) {
        this.owner = cache;
        this.readTimes = readTimesMap;
    }
    @Override
    public int compare(String key1, String key2) {
        // A key with no recorded count compares equal to any other key.
        if (readTimes.get(key1) == null || readTimes.get(key2) == null) {
            return 0;
        }
        Long value1 = (Long) readTimes.get(key1);
        Long value2 = (Long) readTimes.get(key2);
        return Long.compare(value1, value2);
    }
}
