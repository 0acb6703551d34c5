// Replacement for the pellalix logger's statistics log cache.
package com.pellalix.tools.logger.cache;

import com.pellalix.tools.logger.cache.db.AbstractDatabase;
import com.pellalix.tools.logger.model.ACMLoggerRecord;

import java.util.List;

public class ACMLogCacheManager extends ACMCacheManager<ACMLoggerRecord, AbstractDatabase<ACMLoggerRecord>> {

    public ACMLogCacheManager() {
        super(new AbstractDatabase<ACMLoggerRecord>() {
        });
    }

    /** Up to min(limit, maxSize) records made between startTime and endTime, skipping the first offset of them. */
    public List<ACMLoggerRecord> queryLogRecords(long startTime, long endTime, int limit, int offset, int maxSize) {
        return database.query(startTime, endTime, offset, Math.min(limit, maxSize));
    }
}
