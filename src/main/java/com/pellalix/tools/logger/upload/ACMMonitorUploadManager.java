/*
 * Uploads monitor records in batches on the shared executor, either as one queued drain task or
 * from a Timer, and sorts failed records into deleted or re-cached. The state field gates the
 * timer, so startTimer does nothing unless setState has put the manager into STATE_UPLOAD. restart
 * cancels a running timer and then queues a drain. Failed batches come back through cacheRecords,
 * which deletes priority-1 or twice-retried records and updates the rest.
 */
package com.pellalix.tools.logger.upload;

import android.content.Context;

import com.pellalix.tools.logger.cache.ACMMonitorCacheManager;
import com.pellalix.tools.logger.executor.AbstractSafeRunnable;
import com.pellalix.tools.logger.executor.ReentrantSingleThreadExecutor;
import com.pellalix.tools.logger.executor.Timer;
import com.pellalix.tools.logger.model.ACMMonitorRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控上传管理类
 */
public class ACMMonitorUploadManager extends AbstractACMUploadManager<ACMMonitorRecord> {

    private ACMMonitorCacheManager monitorCacheManager;

    // 待机
    private final static int STATE_IDLE = 1;
    // 上传
    private final static int STATE_UPLOAD = 2;
    /**
     * Volatile so that a value written by setState on another thread is seen by startTimer.
     */
    private volatile int state = STATE_IDLE;
    private Timer timer;


    public ACMMonitorUploadManager(Context context, ACMMonitorCacheManager cacheManager, ACMUpload<ACMMonitorRecord> upload, ReentrantSingleThreadExecutor executor) {
        super(context, upload, cacheManager, executor);
        monitorCacheManager = cacheManager;
    }

    private void scheduleUpload() {
        AbstractSafeRunnable abstractSafeRunnable = new AbstractSafeRunnable() {
            @Override
            public void safeRun() {
                // Drains until the interceptors block uploads or the cache returns no records,
                // asking for 20 records per query.
                while (canUpload()) {
                    List<ACMMonitorRecord> list = monitorCacheManager.queryMonitorRecords(20);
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

    // 启动超时
    public void startTimer() {
        // Returns early unless the state is STATE_UPLOAD or if a timer is already running; a
        // paused timer is resumed rather than replaced.
        if (state != STATE_UPLOAD) {
            return;
        }
        if (timer != null && timer.isRunning()) {
            return;
        }
        if (timer != null) {
            timer.resume();
        } else {
            // Each run uploads one batch of 20 and pauses the timer once hasPendingRecords reports
            // nothing left, so a later startTimer resumes the same timer.
            timer = new Timer(12000L, new AbstractSafeRunnable() {
                @Override
                public void safeRun() {
                    if (canUpload()) {
                        List<ACMMonitorRecord> list = monitorCacheManager.queryMonitorRecords(20);
                        uploadBatch(list);
                        if (!monitorCacheManager.hasPendingRecords()) {
                            timer.pause();
                        }
                    }
                }
            });
        }
    }

    public void setState(int stateParam) {
        state = stateParam;
    }

    @Override
    public void cacheRecords(List<ACMMonitorRecord> list) {
        List<ACMMonitorRecord> flushList = new ArrayList<>();
        List<ACMMonitorRecord> cacheList = new ArrayList<>();
        for (ACMMonitorRecord record : list) {
            // Example: a record with priority 1 and retry count 0 is deleted, one with priority 2
            // and retry count 1 is updated in the cache, and any record with a retry count of 2 or
            // more is deleted whatever its priority.
            if (record.getPriority() == 1 || record.getRetryCount() >= 2) {
                flushList.add(record);
            } else {
                cacheList.add(record);
            }
        }
        monitorCacheManager.deleteRecords(flushList);
        monitorCacheManager.updateRecords(cacheList);
    }

    public void stopTimer() {
        // Only a running timer is cancelled and cleared; a paused timer stays in the field, so
        // startTimer resumes it instead of creating a new one.
        if (timer != null && timer.isRunning()) {
            timer.cancel();
            timer = null;
        }
    }

    public void restart() {
        stopTimer();
        scheduleUpload();
    }
}
