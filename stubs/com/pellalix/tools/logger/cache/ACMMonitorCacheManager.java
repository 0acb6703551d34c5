// Replacement for the pellalix logger's monitor record cache; a record read for upload counts one more try.
package com.pellalix.tools.logger.cache;

import com.pellalix.tools.logger.cache.db.AbstractDatabase;
import com.pellalix.tools.logger.model.ACMMonitorRecord;

import java.util.List;

public class ACMMonitorCacheManager extends ACMCacheManager<ACMMonitorRecord, AbstractDatabase<ACMMonitorRecord>> {

    public ACMMonitorCacheManager() {
        super(new AbstractDatabase<ACMMonitorRecord>() {
        });
    }

    public List<ACMMonitorRecord> queryMonitorRecords(int limit) {
        List<ACMMonitorRecord> records = database.query(0, Long.MAX_VALUE, 0, limit);
        for (ACMMonitorRecord record : records) {
            record.setRetryCount(record.getRetryCount() + 1);
        }
        return records;
    }

    public boolean hasPendingRecords() {
        return hasRecords();
    }
}
