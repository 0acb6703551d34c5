// Replacement for the pellalix logger's upload limit: at most limitCount uploads in each period of periodMillis.
package com.pellalix.tools.logger.model;

public class ACMLimitConfig {
    private int limitCount;
    private long periodMillis;

    public ACMLimitConfig(int limitCount, long periodMillis) {
        this.limitCount = limitCount;
        this.periodMillis = periodMillis;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public long getPeriodMillis() {
        return periodMillis;
    }
}
