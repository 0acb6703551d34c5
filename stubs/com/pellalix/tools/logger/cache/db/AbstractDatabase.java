// Replacement for the pellalix logger's record store: records of one kind, kept in memory for the process, ordered by time.
package com.pellalix.tools.logger.cache.db;

import com.pellalix.tools.logger.model.ACMRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabase<T extends ACMRecord> {
    private final List<T> records = new ArrayList<>();
    private long nextId = 1;

    public synchronized void insert(T record) {
        if (record.getId() == 0) {
            record.setId(nextId++);
        }
        int i = records.size();
        while (i > 0 && records.get(i - 1).getTimestamp() > record.getTimestamp()) {
            i--;
        }
        records.add(i, record);
    }

    public synchronized void update(T record) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getId() == record.getId()) {
                records.set(i, record);
                return;
            }
        }
        insert(record);
    }

    public synchronized void delete(T record) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getId() == record.getId()) {
                records.remove(i);
                return;
            }
        }
    }

    public synchronized List<T> query(long startTime, long endTime, int offset, int limit) {
        List<T> result = new ArrayList<>();
        int skipped = 0;
        for (T record : records) {
            if (record.getTimestamp() < startTime || record.getTimestamp() > endTime) {
                continue;
            }
            if (skipped++ < offset) {
                continue;
            }
            if (result.size() >= limit) {
                break;
            }
            result.add(record);
        }
        return result;
    }

    public synchronized int count() {
        return records.size();
    }

    public synchronized long lastTimestamp() {
        return records.isEmpty() ? 0 : records.get(records.size() - 1).getTimestamp();
    }
}
