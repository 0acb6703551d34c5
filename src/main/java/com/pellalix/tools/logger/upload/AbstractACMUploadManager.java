/*
 * Shared base for the upload managers: it holds the uploader, the cache and the single-thread
 * executor, and puts every upload behind a map of interceptors keyed by class. canUpload passes
 * only if each registered interceptor allows it; the constructor registers the limit interceptor
 * and setEnabled adds an enable switch. uploadBatch makes up to two attempts, deletes the batch
 * from the cache on success and hands it to the subclass's cacheRecords after two failures.
 * startUpload queues a check for cached records and, if any exist, a second task that walks them
 * by timestamp up to the cache's end time.
 */
package com.pellalix.tools.logger.upload;

import android.content.Context;

import com.pellalix.tools.logger.cache.ACMCacheManager;
import com.pellalix.tools.logger.cache.db.AbstractDatabase;
import com.pellalix.tools.logger.executor.AbstractSafeRunnable;
import com.pellalix.tools.logger.executor.ReentrantSingleThreadExecutor;
import com.pellalix.tools.logger.model.ACMLimitConfig;
import com.pellalix.tools.logger.model.ACMRecord;
import com.pellalix.tools.logger.upload.inteceptor.BaseInterceptor;
import com.pellalix.tools.logger.upload.inteceptor.EnableInterceptor;
import com.pellalix.tools.logger.upload.inteceptor.LimitInterceptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractACMUploadManager<T extends ACMRecord> {
    public Context context;
    public ReentrantSingleThreadExecutor executor;
    public ACMUpload<T> upload;
    public ACMCacheManager<T, ? extends AbstractDatabase<T>> cacheManager;
    private volatile boolean running;
    /**
     * Keyed by class, so registering an interceptor again replaces its entry instead of adding a
     * duplicate; the concurrent map lets canUpload iterate while setters put entries from other
     * threads.
     */
    public Map<Class, BaseInterceptor> interceptors = new ConcurrentHashMap<>();
    private EnableInterceptor enableInterceptor;
    private Object lock = new Object();

    public AbstractACMUploadManager(Context context, ACMUpload<T> upload, ACMCacheManager<T, ? extends AbstractDatabase<T>> cacheManager, ReentrantSingleThreadExecutor executor) {
        this.context = context;
        this.upload = upload;
        this.cacheManager = cacheManager;
        this.executor = executor;
        // 添加限流拦截器
        LimitInterceptor limitInterceptor = LimitInterceptor.getInstance(this.context);
        // The limit interceptor is registered from construction, so canUpload consults it before
        // setEnabled is ever called.
        interceptors.put(LimitInterceptor.class, limitInterceptor);
    }

    /**
     * 更新限流配置
     *
     * @param limitConfig 新配置
     */
    public void updateLimitConfig(ACMLimitConfig limitConfig) {
        // Applies the config to the instance returned by getInstance and puts it back under its
        // class key, replacing the earlier entry.
        LimitInterceptor limitInterceptor = LimitInterceptor.getInstance(context);
        limitInterceptor.setLimitConfig(limitConfig);
        interceptors.put(LimitInterceptor.class, limitInterceptor);
    }

    /**
     * 配置生效状态
     *
     * @param enabled 开启或关闭
     */
    public void setEnabled(boolean enabled) {
        // One EnableInterceptor per manager, created on the first call; once it is in the map,
        // passing false makes canUpload fail.
        if (enableInterceptor == null) {
            enableInterceptor = new EnableInterceptor();
        }
        enableInterceptor.setEnabled(enabled);
        interceptors.put(EnableInterceptor.class, enableInterceptor);
    }

    /**
     * 批量上传
     *
     * @param records 待上传数据
     * @return 是否上传成功
     */
    public boolean uploadBatch(List<T> records) {
        // Returns true for null or empty input, on success, or when the interceptors block an
        // attempt (the records then stay in the cache untouched). It returns false only after both
        // attempts fail, for example when attempt 0 and attempt 1 both get false from upload.
        if (records != null && records.size() > 0) {
            boolean success;
            // 上传一定会走重试
            for (int i = 0; i <= 1; i++) {
                if (canUpload()) {
                    // Counted before the upload call, so failed attempts also count toward the
                    // limit.
                    LimitInterceptor.getInstance(context).countUpload();
                    success = upload.upload(records);
                    if (success) {
                        cacheManager.deleteRecords(records);
                        return true;
                    }
                } else {
                    return true;
                }
            }
            cacheRecords(records);
            return false;
        }
        return true;
    }

    public abstract void cacheRecords(List<T> records);

    /**
     * 启动上传
     */
    public void startUpload() {
        // The lock and running flag let only one upload pass be in flight; a second call returns
        // at once until a queued task clears running.
        synchronized (lock) {
            if (!running) {
                running = true;
            } else {
                return;
            }
            AbstractSafeRunnable abstractSafeRunnable = new AbstractSafeRunnable() {
                @Override
                public void safeRun() {
                    // 查看是否有记录
                    if (cacheManager.hasRecords()) {
                        // 上传log
                        AbstractSafeRunnable logUploadTask = new AbstractSafeRunnable() {
                            @Override
                            public void safeRun() {
                                long endTime = cacheManager.getEndTime();
                                // Starts at 0 and then moves to one past the last returned
                                // timestamp, so each query continues after the previous batch; a
                                // batch ending at 1000 makes the next query start at 1001.
                                long startTime = 0;
                                List<T> list;
                                while (canUpload()) {
                                    list = cacheManager.queryRecords(startTime, endTime, 20);
                                    if (list != null && list.size() > 0) {
                                        uploadBatch(list);
                                        startTime = list.get(list.size() - 1).getTimestamp() + 1;
                                    } else {
                                        break;
                                    }
                                }
                                // Cleared only after the loop ends, so a startUpload call during
                                // the pass is ignored.
                                running = false;
                            }
                        };
                        executor.execute(logUploadTask);
                    } else {
                        running = false;
                    }
                }
            };
            executor.execute(abstractSafeRunnable);
        }
    }

    public boolean canUpload() {
        // A null or empty map places no restriction; otherwise the first interceptor that refuses
        // ends the check with false.
        if (interceptors == null || interceptors.size() == 0) {
            return true;
        } else {
            boolean pass = true;
            for (BaseInterceptor interceptor : interceptors.values()) {
                if (!interceptor.isAllowed()) {
                    pass = false;
                    break;
                }
            }
            return pass;
        }
    }
}
