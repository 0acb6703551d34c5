// Replacement for the pellalix logger's record cache: adds, pages, updates and deletes records of one kind in its database.
package com.pellalix.tools.logger.cache;

import com.pellalix.tools.logger.cache.db.AbstractDatabase;
import com.pellalix.tools.logger.model.ACMRecord;

import java.util.List;

public class ACMCacheManager<T extends ACMRecord, D extends AbstractDatabase<T>> {
    protected final D database;

    public ACMCacheManager(D database) {
        this.database = database;
    }

    public void addRecord(T record) {
        database.insert(record);
    }

    public boolean hasRecords() {
        return database.count() > 0;
    }

    public long getEndTime() {
        return database.lastTimestamp();
    }

    public List<T> queryRecords(long startTime, long endTime, int limit) {
        return database.query(startTime, endTime, 0, limit);
    }

    public void updateRecords(List<T> records) {
        if (records != null) {
            for (T record : records) {
                database.update(record);
            }
        }
    }

    public void deleteRecords(List<T> records) {
        if (records != null) {
            for (T record : records) {
                database.delete(record);
            }
        }
    }
}
