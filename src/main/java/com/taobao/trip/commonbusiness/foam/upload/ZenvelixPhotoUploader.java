/*
 * Uploads a photo file in the background, optionally compressing it first and reusing the URL of
 * an earlier successful upload of the same path. with(context) returns a Builder, and launch()
 * creates a PhotoTask keyed by the file path, queues the work on a single-thread executor and
 * returns the task at once. The queued job checks the static URL cache, records the original size,
 * compresses through Foam, then hands the task to the shared uploader manager. Uploader callbacks
 * are forwarded to the listener with the PhotoTask, and each cache hit, success, failure or cancel
 * is reported through UploadMonitor.
 */
package com.taobao.trip.commonbusiness.foam.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.foam.Foam;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传工具
 * 增加压缩能力，增加缓存能力
 */
public class ZenvelixPhotoUploader {
    private static final String TAG = "ZenvelixPhotoUploader";
    /**
     * 只允许单线程池
     */
    private static ExecutorService sThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Maps the source path, plus "_c" when compression was on, to the uploaded URL. It is static
     * and in memory, and nothing here removes entries, so they last for the life of the process
     * and are shared by every builder.
     */
    private static ConcurrentHashMap<String, String> sUploadCacheList = new ConcurrentHashMap<>();
    private static IUploaderManager sUploaderManager = UploaderCreator.get();

    /**
     * Delegates to the shared manager and returns its answer; the task may not have been submitted
     * yet if its queued job has not run.
     */
    public static boolean cancelTask(IUploaderTask photoTask) {
        return sUploaderManager.cancelAsync(photoTask);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /**
         * 默认忽略压缩的size
         */
        private static final int DEFAULT_IGNORE_COMPRESS_SIZE = 100;
        /**
         * 压缩key
         */
        private static final String COMPRESS_KEY_EXTRA = "_c";
        private Context mContext;
        private Handler mHandler;

        private String bizId;
        /**
         * 文件路径
         */
        private String filePath;
        /**
         * 是否需要压缩
         */
        private boolean needCompress = true;
        /**
         * 压缩忽略size
         */
        private int ignoreCompressSize = DEFAULT_IGNORE_COMPRESS_SIZE;
        /**
         * 是否使用上传缓存
         */
        private boolean needCache = true;
        /**
         * 上传监听器
         */
        private UploadTaskListener listener;

        Builder(Context context) {
            this.mContext = context;
            // A handler on the main looper makes every listener callback run on the main thread,
            // including those from the uploader, which receives this handler.
            mHandler = new Handler(mContext.getMainLooper());
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setIgnoreCompressSize(int ignoreCompressSize) {
            this.ignoreCompressSize = ignoreCompressSize;
            return this;
        }

        public Builder setNeedCache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public Builder setNeedCompress(boolean needCompress) {
            this.needCompress = needCompress;
            return this;
        }

        public Builder setUploadListener(UploadTaskListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns null without queuing anything when the path is null or empty. Otherwise the task
         * is returned before the background job has run.
         */
        public PhotoTask launch() {
            if (TextUtils.isEmpty(filePath)) {
                UniApi.c().e(TAG, "ZenvelixPhotoUploader find filePath is null");
                return null;
            }
            // The source path serves as both the task key and the initial upload path; the upload
            // path is replaced later if compression succeeds.
            String uid = filePath;
            final PhotoTask photoTask = new PhotoTask();
            photoTask.setFilePath(uid);
            photoTask.setKey(uid);
            sThreadPool.submit(new Runnable() {

                @Override
                public void run() {
                    // Measured when the job starts rather than at launch, so time spent waiting in
                    // the queue is not part of total_time.
                    final long taskStartTime = System.currentTimeMillis();
                    final UploadMonitor uploadMonitor = UploadMonitor.create();
                    uploadMonitor.setBizId(bizId);
                    /**
                     * 如果前面有重复照片，就取照片
                     */
                    if (needCache) {
                        String cacheKey = needCompress ? filePath + COMPRESS_KEY_EXTRA : filePath;
                        final String resultFileUrl = sUploadCacheList.get(cacheKey);
                        // On a cache hit, only onSuccess with the cached URL is posted. There is
                        // no start or progress callback and no upload, and the event carries just
                        // the biz id and the hit flag.
                        if (!TextUtils.isEmpty(resultFileUrl)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(photoTask, resultFileUrl);
                                    }
                                }
                            });
                            uploadMonitor.setFindCatch(true);
                            uploadMonitor.track();
                            return ;
                        } else {
                            // find_cache is recorded only when caching is enabled; with caching
                            // off the key is absent from the event.
                            uploadMonitor.setFindCatch(false);
                        }
                    }
                    String uploaderFilePath = filePath;
                    //获取压缩前照片大小
                    try {
                        // Shifting right by 10 divides by 1024 and truncates, giving kilobytes:
                        // 250000 bytes becomes 244. File.length returns 0 for a missing file
                        // rather than throwing.
                        long photoSize = new File(uploaderFilePath).length() >> 10;
                        uploadMonitor.setPhotoSize(photoSize);
                    } catch (Throwable e) {
                        UniApi.c().w(TAG, e);
                    }
                    /**
                     * 压缩
                     */
                    if (needCompress) {
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is checked again inside the posted runnable,
                                    // matching the null check done on the other callbacks.
                                    if (listener != null) {
                                        listener.onCompress(photoTask);
                                    }
                                }
                            });
                        }
                        long compressStartTime = System.currentTimeMillis();

                        try {
                            File resultFile = Foam.with(mContext)
                                    .ignoreBy(ignoreCompressSize)
                                    .get(filePath);
                            // On success the task's path switches to the compressed output, so the
                            // uploader sends that file instead of the source.
                            uploaderFilePath = resultFile.getAbsolutePath();
                            //回调压缩后更新filePath
                            photoTask.setFilePath(uploaderFilePath);
                        } catch (Exception e) {
                            // On failure the task keeps the source path and the upload still
                            // proceeds with the uncompressed file; compress_time is recorded
                            // either way.
                            UniApi.c().e(TAG, "ZenvelixPhotoUploader Compress IMG ERROR", e);
                        }
                        uploadMonitor.setCompressTime(System.currentTimeMillis() - compressStartTime);
                        //压缩后照片大小
                        try {
                            // Read from the task's current path, so after a failed compression
                            // this repeats the original size.
                            long compressPhotoSize = new File(photoTask.getFilePath()).length() >> 10;
                            uploadMonitor.setCompressedSize(compressPhotoSize);
                        } catch (Throwable e) {
                            UniApi.c().w(TAG, e);
                        }
                    }
                    // do upload
                    final long uploadStartTime = System.currentTimeMillis();
                    // Callbacks are delivered through mHandler, and the listener always receives
                    // the PhotoTask rather than the uploader's own task object.
                    sUploaderManager.uploadAsync(photoTask, new ITaskListener() {
                        @Override
                        public void onCancel(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onCancel(photoTask);
                            }
                            // A cancel is reported as a failure with "onCancel" as the message;
                            // total and upload times are not set.
                            uploadMonitor.setResult(false).setErrorMsg("onCancel").track();
                        }

                        @Override
                        public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                            if (listener != null) {
                                listener.onFailure(photoTask, taskError.info);
                            }
                            uploadMonitor.setResult(false)
                                    .setErrorMsg(taskError.info)
                                    .setErrorType(taskError.code)
                                    .track();
                        }

                        // Pause, progress, resume, start and wait are only forwarded to the
                        // listener and never reach the monitor.
                        @Override
                        public void onPause(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onPause(photoTask);
                            }
                        }

                        @Override
                        public void onProgress(IUploaderTask iUploaderTask, int i) {
                            if (listener != null) {
                                listener.onProgress(photoTask, i);
                            }
                        }

                        @Override
                        public void onResume(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onResume(photoTask);
                            }


                        }

                        @Override
                        public void onStart(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onStart(photoTask);
                            }
                        }

                        @Override
                        public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                            String url = iTaskResult.getFileUrl();
                            if (listener != null) {
                                listener.onSuccess(photoTask, url);
                            }
                            /**
                             * 保存缓存
                             */
                            String cacheKey = needCompress ? filePath + COMPRESS_KEY_EXTRA : filePath;
                            sUploadCacheList.put(cacheKey, url);
                            // Total time covers the cache check, size reads and compression, while
                            // upload time starts just before uploadAsync; both are read at the
                            // time of the success callback.
                            uploadMonitor.setResult(true)
                                    .setTotalTime(System.currentTimeMillis() - taskStartTime)
                                    .setUploadTime(System.currentTimeMillis() - uploadStartTime)
                                    .track();
                        }

                        @Override
                        public void onWait(IUploaderTask iUploaderTask) {
                            if (listener != null) {
                                listener.onWait(photoTask);
                            }
                        }
                    }, mHandler);
                }
            });
            return photoTask;
        }

    }

}
