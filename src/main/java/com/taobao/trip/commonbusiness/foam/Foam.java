/*
 * Compresses images through a builder. load collects paths, then get(String), get() or launch()
 * builds a Foam that shares the builder's path list and passes each image to FoamEngine. Both get
 * methods run on the calling thread and return the output files. launch queues each image on
 * AsyncTask's serial executor and reports start, success and error to the listener on the main
 * thread through a Handler. New files go into the target directory, or into a cache directory
 * chosen on first use, under a time-plus-random name. Each path is removed from the shared list as
 * it is handled, so a full get() or launch() leaves the builder empty.
 */
package com.taobao.trip.commonbusiness.foam;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bridge.KeyBuilder;

/**
 * 图片压缩
 */

public class Foam implements Handler.Callback{

    private static final String TAG = "Foam";
    private static final String DEFAULT_DISK_CACHE_DIR = "foam_disk_cache";

    private static final int MSG_COMPRESS_SUCCESS = 0;
    private static final int MSG_COMPRESS_START = 1;
    private static final int MSG_COMPRESS_ERROR = 2;


    private List<String> mPaths;
    private String mTargetDir;


    private OnCompressListener mCompressListener;


    /**
     * Threshold passed to FoamChecker.isNeedCompress in launch; an image that does not need
     * compressing is returned as its original file.
     */
    int mLeastCompressSize;
    /**
     * Bound to the main looper with this object as its callback, so listener calls run on the UI
     * thread.
     */
    Handler mHandler;


    Foam(Builder builder) {
        this.mPaths = builder.mPaths;
        this.mTargetDir = builder.mTargetDir;
        this.mCompressListener = builder.mCompressListener;
        this.mLeastCompressSize = builder.mLeastCompressSize;
        this.mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Without a target directory, it uses foam_disk_cache under the external cache dir if that
     * directory exists or can be made, otherwise the internal cache dir. The choice is stored in
     * mTargetDir and reused by later calls. The name is the current millis, then a random 0–999,
     * then the suffix: millis 1234 and random 0.5 give "<dir>/1234500.jpg". An empty suffix
     * becomes ".jpg".
     */
    final File createOutputFile(Context context, String suffix) {
        if (TextUtils.isEmpty(mTargetDir)) {
            File cacheFile = context.getExternalCacheDir();
            if (cacheFile != null) {
                File result = new File(cacheFile, DEFAULT_DISK_CACHE_DIR);
                final boolean mkdirs = result.mkdirs();

                if (mkdirs || (result.exists() && result.isDirectory())) {
                    cacheFile = result;
                } else {
                    cacheFile = null;
                }
            } else {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "default disk cache dir is null");
                }
            }
            if (cacheFile == null) {
                cacheFile = context.getCacheDir();
            }
            mTargetDir = cacheFile.getAbsolutePath();
        }
        StringBuilder cacheBuilder = new StringBuilder(mTargetDir);
        cacheBuilder.append("/")
                .append(System.currentTimeMillis())
                .append((int) (Math.random() * 1000));

        if (TextUtils.isEmpty(suffix)) {
            suffix = ".jpg";
        }


        cacheBuilder.append(suffix);
        String cacheFilePath = cacheBuilder.toString();
        return new File(cacheFilePath);
    }


    public static Builder with(Context context) {
        return new Builder(context);
    }


    public static class Builder {

        private Context context;

        private List<String> mPaths;
        private String mTargetDir;
        private OnCompressListener mCompressListener;
        private int mLeastCompressSize = 100;


        Builder(Context context) {
            this.context = context;
            mPaths = new ArrayList<>();
        }

        private Foam build() {
            return new Foam(this);
        }

        /**
         * On Android Q the path is passed as a content URI string and the output always ends in
         * .jpg. Otherwise it is read as a file and keeps its checked suffix. This path is not
         * added to the list, and no listener is called.
         */
        public File get(String path) throws IOException {
            Foam foam = build();

            // 生成输出文件
            FoamEngine foamEngine;
            if (APILevelUtil.isOnAndroidQ()) {
                foamEngine = new FoamEngine(context, path, foam.createOutputFile(context, null));
            } else {
                foamEngine = new FoamEngine(path, foam.createOutputFile(context, FoamChecker.checkSuffix(path)));
            }
            return foamEngine.compress();
        }

        /**
         * Paths that are not images are dropped without notice. An IOException from any image ends
         * the loop and discards the results gathered so far.
         */
        public List<File> get() throws IOException {
            Foam build = build();
            List<File> results = new ArrayList<>();

            Iterator<String> iterator = build.mPaths.iterator();
            while (iterator.hasNext()) {
                String path = iterator.next();
                if (FoamChecker.isImage(path)) {
                    // 生成输出文件
                    final String checkSuffix = FoamChecker.checkSuffix(path);
                    File outputFile = build.createOutputFile(context, checkSuffix);
                    final File file = new FoamEngine(path, outputFile).compress();
                    results.add(file);
                }
                iterator.remove();
            }

            return results;
        }


        /**
         * Each image becomes its own task. The serial executor runs the tasks one at a time in
         * load order, so the listener sees start, then success or error, for each image in that
         * order. Paths that are not images get onError at once on the calling thread, which can
         * come before any queued image reports.
         */
        public void launch() {
            Foam build = build();

            List<String> paths = build.mPaths;
            if (paths == null || paths.size() == 0 && build.mCompressListener != null) {
                build.mCompressListener.onError(new NullPointerException("image file cannot be null"));
            }

            Iterator<String> iterator = build.mPaths.iterator();
            while (iterator.hasNext()) {
                final String path = iterator.next();
                if (FoamChecker.isImage(path)) {

                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sent through the handler so onStart runs on the main thread, not
                                // on the executor thread.
                                build.mHandler.sendMessage(build.mHandler.obtainMessage(MSG_COMPRESS_START));

                                File result;
                                if (FoamChecker.isNeedCompress(build.mLeastCompressSize, path)) {
                                    final String checkSuffix = FoamChecker.checkSuffix(path);
                                    File outputFile = build.createOutputFile(context, checkSuffix);
                                    result = new FoamEngine(path, outputFile).compress();
                                } else {
                                    result = new File(path);
                                }

                                build.mHandler.sendMessage(build.mHandler.obtainMessage(MSG_COMPRESS_SUCCESS, result));
                            } catch (IOException e) {
                                build.mHandler.sendMessage(build.mHandler.obtainMessage(MSG_COMPRESS_ERROR, e));
                            }
                        }
                    });

                } else if (build.mCompressListener != null) {
                    build.mCompressListener.onError(new IllegalArgumentException(KeyBuilder.join("can not read the path : ", path)));
                }

                // Also empties the builder's list, because Foam holds the same list object.
                iterator.remove();
            }


        }

        public Builder setTargetDir(String targetDir) {
            this.mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener compressListener) {
            this.mCompressListener = compressListener;
            return this;
        }

        /**
         * Sets the threshold used by launch; get() and get(String) compress whatever the size.
         */
        public Builder ignoreBy(int ignoreBy) {
            this.mLeastCompressSize = ignoreBy;
            return this;
        }

        public Builder putGear(int gear_by_suffix) {
            return this;
        }



        /**
         * Paths are appended in order, duplicates included, and each is handled once by the next
         * get() or launch().
         */
        public Builder load(File file) {
            this.mPaths.add(file.getAbsolutePath());
            return this;
        }

        public Builder load(String filePath) {
            this.mPaths.add(filePath);
            return this;
        }

        public Builder load(List<String> list) {
            this.mPaths.addAll(list);
            return this;
        }
    }

    public interface OnCompressListener {

        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }


    /**
     * Ignores messages when no listener is set. Returning false lets Handler run its own
     * handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mCompressListener == null) {
            return false;
        }
        switch (msg.what) {
            case MSG_COMPRESS_START:
                mCompressListener.onStart();
                break;

            case MSG_COMPRESS_SUCCESS:
                mCompressListener.onSuccess((File) msg.obj);
                break;

            case MSG_COMPRESS_ERROR:
                mCompressListener.onError((Throwable) msg.obj);
                break;
        }

        return false;
    }
}
