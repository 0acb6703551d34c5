/*
 * Uploads cached log records for a time window on the shared executor, and writes them back to the
 * log cache after a failed upload. uploadRecords queues one task that keeps querying batches and
 * sending them through uploadBatch. It stops when the interceptors block uploads or a query
 * returns nothing.
 */
package com.pellalix.tools.logger.upload;

import android.content.Context;

import com.pellalix.tools.logger.cache.ACMLogCacheManager;
import com.pellalix.tools.logger.executor.AbstractSafeRunnable;
import com.pellalix.tools.logger.executor.ReentrantSingleThreadExecutor;
import com.pellalix.tools.logger.model.ACMLoggerRecord;

import java.util.List;

/**
 * 统计日志上传管理类
 */
public class ACMLogUploadManager extends AbstractACMUploadManager<ACMLoggerRecord> {

    private ACMLogCacheManager logCacheManager;

    public ACMLogUploadManager(Context context, ACMLogCacheManager cacheManager, ACMUpload<ACMLoggerRecord> upload, ReentrantSingleThreadExecutor executor) {
        super(context, upload, cacheManager, executor);
        logCacheManager = cacheManager;
    }

    public void uploadRecords(long startTime, long endTime, int size) {
        AbstractSafeRunnable abstractSafeRunnable = new AbstractSafeRunnable() {
            @Override
            public void safeRun() {
                // Each pass queries with the same arguments, so the loop moves on only as
                // uploadBatch deletes or updates the returned records.
                while (canUpload()) {
                    List<ACMLoggerRecord> list = logCacheManager.queryLogRecords(startTime, endTime, 20, 0, size);
                    if (list != null && list.size() > 0) {
                        uploadBatch(list);
                    } else {
                        break;
                    }
                }
            }
        };
        executor.execute(abstractSafeRunnable);
    }

    @Override
    public void cacheRecords(List<ACMLoggerRecord> list) {
        logCacheManager.updateRecords(list);
    }
}
