/*
 * Uploads one local photo. A Builder collects the file path, listener and business id, and build()
 * returns a PhotoTask at once while the real work runs as a job on a shared single-thread
 * executor. That job checks a process-wide map of earlier upload URLs, optionally compresses the
 * image with Foam, then hands the task to the shared uploader manager and turns its callbacks into
 * UploadTaskListener calls and UploadMonitor fields. The executor, URL map and manager are static,
 * so every builder shares them. Most methods first route to the static $ipChange hook when it is
 * set; start, setCacheKey, build(listener) and the constructors always run their own body.
 */
package com.taobao.trip.flutter.plugin.utils.foam.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.plugin.utils.foam.Foam;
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

public class ZenvelixPhotoUploader {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1060312794);
    }

    private static final String logTag = ZenvelixPhotoUploader.class.getSimpleName();
    /**
     * A single thread means jobs run one at a time in submission order, so a second build's cache
     * check and compression wait until the first job's run method returns.
     */
    private static ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Maps a cache key to the URL returned by a successful upload; this class only adds entries
     * and never removes them, so a path uploaded once can be answered from here.
     */
    private static ConcurrentHashMap<String, String> uploadedUrls = new ConcurrentHashMap<>();
    /**
     * Fetched once when the class loads and shared by every upload.
     */
    private static IUploaderManager uploaderManager = UploaderCreator.get();

    private final Builder builder;

    private ZenvelixPhotoUploader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Starts the upload the builder describes, as Builder.build() does.
     */
    public PhotoTask start() {
        // Each call runs build() again, so calling start twice submits two jobs and returns two
        // different tasks; it returns null when no file path was set.
        return builder.build();
    }

    public static String getLogTag() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? logTag : (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[0]);
    }

    /**
     * Returns the shared map itself, so entries that callers put or remove affect later cache
     * lookups.
     */
    public static ConcurrentHashMap getUploadedUrls() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? uploadedUrls : (ConcurrentHashMap) ipChange.ipc$dispatch("b.()Ljava/util/concurrent/ConcurrentHashMap;", new Object[0]);
    }

    public static IUploaderManager getUploaderManager() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? uploaderManager : (IUploaderManager) ipChange.ipc$dispatch("c.()Lcom/brinoro/export/IUploaderManager;", new Object[0]);
    }

    public static ExecutorService getUploadExecutor() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? uploadExecutor : (ExecutorService) ipChange.ipc$dispatch("d.()Ljava/util/concurrent/ExecutorService;", new Object[0]);
    }



    /**
     * Each call makes a new Builder; the context must not be null, because the constructor reads
     * its main looper.
     */
    public static Builder createBuilder(Context context){
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? new Builder(context) : (Builder) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/ZenvelixPhotoUploader$Builder;", new Object[]{context});
    }

    /**
     * One Builder can be built many times; each build() call submits a separate job that reads the
     * builder's fields when it runs.
     */
    public static class Builder {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1935459843);
        }

        private String filePath;
        private boolean compress = true; //是否压缩，默认压缩
        private int quality = 100; //压缩质量，默认100
        private boolean useCache = true; //是否使用缓存，默认使用
        /**
         * May stay null; every callback site checks it before use.
         */
        private UploadTaskListener listener;
        private String bizType; //业务类型
        private Context context; //必须
        /**
         * Bound to the context's main looper, so runnables posted to it, including the cache-hit
         * success callback, run on the main thread.
         */
        private Handler handler;
        private String cacheKey;

        public Builder(Context context){
            this.context = context;
            this.handler = new Handler(context.getMainLooper());
        }

        public Builder setListener(UploadTaskListener listener){
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.listener = listener;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/plugin/utils/foam/upload/UploadTaskListener;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/ZenvelixPhotoUploader$Builder;", new Object[]{this, listener});
        }

        public Builder setFilePath(String filePath){
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.filePath = filePath;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/ZenvelixPhotoUploader$Builder;", new Object[]{this, filePath});
        }

        /**
         * The task's cache key; the file path when not set.
         */
        public Builder setCacheKey(String cacheKey){
            this.cacheKey = cacheKey;
            return this;
        }

        /**
         * Sets the listener and gives an uploader that starts the upload when start() is called.
         */
        public ZenvelixPhotoUploader build(UploadTaskListener listener){
            // The returned uploader keeps this builder itself, so setters called afterwards still
            // change what start() uploads.
            setListener(listener);
            return new ZenvelixPhotoUploader(this);
        }

        public Builder setBizType(String bizType){
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.bizType = bizType;
                return this;
            }
            return (Builder) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/ZenvelixPhotoUploader$Builder;", new Object[]{this, bizType});
        }

        public PhotoTask build(){
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // An empty or null path is logged and gives null with nothing submitted, so
                // callers must check the result.
                if(TextUtils.isEmpty(filePath)){
                    UniApi.getLogger().e(getLogTag(), "ZenvelixPhotoUploader find filePath is null");
                    return null;
                }
                PhotoTask photoTask = createTask(filePath);
                // Everything inside run happens on the executor thread, and the builder's fields
                // are read there rather than copied at build time, so changing them after build
                // can affect a job that has not started.
                getUploadExecutor().submit(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            //开始上传
                            long totalStart = System.currentTimeMillis();
                            UploadMonitor monitor = UploadMonitor.create();
                            monitor.setBizId(bizType); //设置业务类型
                            if(useCache){
                                //没有开启压缩，监听key直接用filePath
                                //开启压缩，监听key = filePath + "_c"
                                String cacheKey = compress ? filePath + "_c" : filePath;
                                // The key keeps raw and compressed results apart: with compression
                                // on, "/sdcard/a.jpg" is looked up as "/sdcard/a.jpg_c", so a raw
                                // upload of the same file is not reused. The cacheKey given to the
                                // builder is not part of this lookup.
                                String cacheUrl = (String) getUploadedUrls().get(cacheKey);
                                // A hit posts onSuccess with the stored URL to the main-thread
                                // handler, records find_cache=1 and reports without a result
                                // field. It then returns before any size reading, compression or
                                // upload, so onStart is never called for it.
                                if(!TextUtils.isEmpty(cacheUrl)){
                                    //直接回调
                                    handler.post(new Runnable() {
                                        public static transient volatile IpChange $ipChange;

                                        @Override
                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (ipChange != null && (ipChange instanceof IpChange)) {
                                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                                return;
                                            }
                                            if(listener != null){
                                                listener.onSuccess(photoTask, cacheUrl);
                                            }
                                        }
                                    });
                                    monitor.setFindCache(true);
                                    monitor.report();
                                    return;
                                }
                                // A miss records find_cache=0; with useCache off, the find_cache
                                // key is left out entirely.
                                monitor.setFindCache(false);

                            }
                            try{
                                // File.length gives 0 for a missing file rather than throwing, and
                                // the shift by 10 turns bytes into whole kilobytes; for example,
                                // 5,000 bytes becomes 4.
                                monitor.setPhotoSize(new File(filePath).length() >> 10);
                            } catch (Throwable tr){
                                // A failure while reading the size is only logged, and the job
                                // continues without photo_size.
                                UniApi.getLogger().e(getLogTag(), tr);
                            }
                            //是否压缩
                            if(compress){
                                if(listener != null){
                                    //压缩开始时不回调监听
                                    handler.post(new Runnable() {
                                        public static transient volatile IpChange $ipChange;

                                        @Override
                                        public void run() {
                                            IpChange ipChange = $ipChange;
                                            if (ipChange != null && (ipChange instanceof IpChange)) {
                                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                            }
                                        }
                                    });
                                }

                                // Compression time is recorded even when compression throws,
                                // because it is measured around the try block.
                                long compressStart = System.currentTimeMillis();
                                try{
                                    // On success the task's path moves to the compressed file. On
                                    // any exception it keeps the original path, so the original is
                                    // uploaded and its size is what compress_size reports.
                                    File compressed = Foam.with(context).quality(quality).compress(filePath);
                                    String compressFilePath = compressed.getAbsolutePath();
                                    photoTask.setFilePath(compressFilePath);
                                } catch (Exception e){
                                    UniApi.getLogger().e(getLogTag(), "ZenvelixPhotoUploader Compress IMG ERROR", e);
                                }
                                monitor.setCompressTime(System.currentTimeMillis() - compressStart);
                                try{
                                    monitor.setCompressSize(new File(photoTask.getFilePath()).length() >> 10);
                                } catch (Throwable tr){
                                    UniApi.getLogger().e(getLogTag(), tr);
                                }
                            }
                            //开始上传
                            long uploadStart = System.currentTimeMillis();

                            // The task goes to the manager together with the main-thread handler.
                            // uploadStart times only this stage, while totalStart also covers the
                            // cache check, size reading and compression.
                            getUploaderManager().uploadAsync(photoTask, new ITaskListener() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void onStart(IUploaderTask task) {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange != null && (ipChange instanceof IpChange)) {
                                        ipChange.ipc$dispatch("onStart.(Lcom/brinoro/export/IUploaderTask;)V", new Object[]{this, task});
                                    } else if (listener != null) {
                                        listener.onStart(photoTask);
                                    }
                                }

                                @Override
                                public void onPause(IUploaderTask task) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange != null && (ipChange instanceof IpChange)){
                                        ipChange.ipc$dispatch("onPause.(Lcom/brinoro/export/IUploaderTask;)V", new Object[]{this, task});
                                    }
                                }

                                @Override
                                public void onResume(IUploaderTask task) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange != null && (ipChange instanceof IpChange)){
                                        ipChange.ipc$dispatch("onResume.(Lcom/brinoro/export/IUploaderTask;)V", new Object[]{this, task});
                                    }
                                }

                                @Override
                                public void onCancel(IUploaderTask task) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange == null || !(ipChange instanceof IpChange)){
                                        // A cancel only reports to the monitor; the
                                        // UploadTaskListener gets no callback for it.
                                        monitor.setResult(false).setErrorMsg("onCancel").report();
                                    } else {
                                        ipChange.ipc$dispatch("onCancel.(Lcom/brinoro/export/IUploaderTask;)V", new Object[]{this, task});
                                    }
                                }

                                @Override
                                public void onProgress(IUploaderTask task, int progress) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange != null && (ipChange instanceof IpChange)){
                                        ipChange.ipc$dispatch("onProgress.(Lcom/brinoro/export/IUploaderTask;I)V", new Object[]{this, task, Integer.valueOf(progress)});
                                    }
                                }

                                @Override
                                public void onSuccess(IUploaderTask task, ITaskResult result) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange == null || !(ipChange instanceof IpChange)){
                                        String url = result.getFileUrl();
                                        if (listener != null) listener.onSuccess(photoTask, url);
                                        //成功
                                        String cacheKey = compress ? filePath + "_c" : filePath;
                                        // A later success for the same key overwrites the earlier
                                        // URL.
                                        getUploadedUrls().put(cacheKey, url);
                                        // total_time and upload_time are read from separate clock
                                        // calls after the listener has returned, so a slow
                                        // listener lengthens both.
                                        monitor.setResult(true).setTotalTime(System.currentTimeMillis() - totalStart).setUploadTime(System.currentTimeMillis() - uploadStart).report();
                                    } else {
                                        ipChange.ipc$dispatch("onSuccess.(Lcom/brinoro/export/IUploaderTask;Lcom/brinoro/export/ITaskResult;)V", new Object[]{this, task, result});
                                    }
                                }

                                @Override
                                public void onFailure(IUploaderTask task, TaskError error) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange == null || !(ipChange instanceof IpChange)){
                                        // error.info goes to both the listener and error_msg, and
                                        // error.code becomes error_type. Nothing is cached on
                                        // failure, so the next build retries the upload.
                                        if (listener != null) listener.onFailure(photoTask, error.info);
                                        monitor.setResult(false).setErrorMsg(error.info).setErrorType(error.code).report();
                                    } else {
                                        ipChange.ipc$dispatch("onFailure.(Lcom/brinoro/export/IUploaderTask;Lcom/brinoro/export/TaskError;)V", new Object[]{this, task, error});
                                    }
                                }

                                @Override
                                public void onWait(IUploaderTask task) {
                                    IpChange ipChange = $ipChange;
                                    if(ipChange != null && (ipChange instanceof IpChange)){
                                        ipChange.ipc$dispatch("onWait.(Lcom/brinoro/export/IUploaderTask;)V", new Object[]{this, task});
                                    }
                                }
                            }, handler);
                        } else {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        }

                    }
                });
                // Returned before the job has run; its file path may still change to the
                // compressed copy.
                return photoTask;
            }
            return (PhotoTask) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/plugin/utils/foam/upload/PhotoTask;", new Object[]{this});
        }

        private PhotoTask createTask(String filePath){
            IpChange ipChange = $ipChange;
            if(ipChange == null || !(ipChange instanceof IpChange)){
                PhotoTask photoTask = new PhotoTask();
                photoTask.setFilePath(filePath);
                photoTask.setCacheKey(cacheKey != null ? cacheKey : filePath);
                return photoTask;
            } else {
                return (PhotoTask) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Lcom/taobao/trip/flutter/plugin/utils/foam/upload/PhotoTask;", new Object[]{this, filePath});
            }
        }
    }
}
