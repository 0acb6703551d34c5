/*
 * Uploads one video through one static uploader manager shared by every builder. with() makes a
 * Builder, whose setters store the path and listener, and launch() wraps the path in a VideoTask
 * and hands it to the manager asynchronously. Each manager callback is forwarded with the
 * VideoTask that launch made, not the task the manager passes back. On success the result must
 * yield both a file URL and a media id before the listener hears of success; otherwise it is told
 * of a failure.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * 视频上传类. Usage: VideoUploader.with(activity).setVideoPath(path).setUploaderListener(l).launch().
 * Callbacks arrive on the main thread.
 */
public class VideoUploader {
    /** 视频上传管理器. **/
    private static final IUploaderManager uploaderManager = UploaderCreator.get();

    /**
     * Each call makes a new Builder; builders share only the static manager.
     */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * 视频上传构建器.
     */
    public static class Builder {
        private final Activity mActivity;
        private String mVideoPath;
        /** 视频文件上传监听器. **/
        private VideoUploaderTaskListener listener;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setVideoPath(String videoPath) {
            mVideoPath = videoPath;
            return this;
        }

        /**
         * The callbacks read this field when they run, so a listener set after launch still gets
         * later events, and setting null silences them.
         */
        public Builder setUploaderListener(VideoUploaderTaskListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Starts the upload; returns the task, or null when there is no file to upload.
         */
        public VideoTask launch() {
            // A null or empty path fails at once on the caller's thread with a null task, so
            // onFailure must accept a null task; nothing reaches the manager.
            if (TextUtils.isEmpty(mVideoPath)) {
                if (listener != null) {
                    listener.onFailure(null, "video path is empty");
                }
                return null;
            }
            // launch returns this same object, so a caller can match callbacks against it.
            final VideoTask videoTask = new VideoTask(mVideoPath);
            uploaderManager.uploadAsync(videoTask, new ITaskListener() {
                @Override
                public void onWait(IUploaderTask task) {
                    if (listener != null) {
                        listener.onWait(videoTask);
                    }
                }

                @Override
                public void onStart(IUploaderTask task) {
                    if (listener != null) {
                        listener.onStart(videoTask);
                    }
                }

                @Override
                public void onResume(IUploaderTask task) {
                    if (listener != null) {
                        listener.onResume(videoTask);
                    }
                }

                @Override
                public void onPause(IUploaderTask task) {
                    if (listener != null) {
                        listener.onPause(videoTask);
                    }
                }

                /**
                 * The file URL comes from the response headers or the result; the media id and
                 * cover from the business result JSON. Without URL or media id the upload counts
                 * as failed.
                 */
                @Override
                public void onSuccess(IUploaderTask task, ITaskResult result) {
                    // With no listener there is nobody to tell, so the result is not parsed.
                    if (listener == null) {
                        return;
                    }
                    if (result == null) {
                        listener.onFailure(videoTask, "upload result is empty");
                        return;
                    }
                    String fileUrl = null;
                    // The value under this key in the result map wins; getFileUrl is the fallback
                    // only when that value is missing or empty.
                    if (result.getResult() != null && result.getResult().containsKey("x-arup-file-url")) {
                        fileUrl = result.getResult().get("x-arup-file-url");
                    }
                    if (TextUtils.isEmpty(fileUrl)) {
                        fileUrl = result.getFileUrl();
                    }
                    String mediaCloudFileId = null;
                    String thumbnailUrl = null;
                    if (result.getBizResult() != null) {
                        try {
                            // bizResult is read as a flat JSON object of strings; a parse error is
                            // logged as a warning and leaves both values null, which counts as a
                            // failure below.
                            Map<String, String> map = JSON.parseObject(result.getBizResult(), new TypeReference<Map<String, String>>() {
                            });
                            if (map != null) {
                                mediaCloudFileId = map.get("mediaCloudFileId");
                                thumbnailUrl = map.get("thumbnailUrl");
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().w("VideoUploader", e);
                        }
                    }
                    // For example, a result with a file URL but no mediaCloudFileId in bizResult
                    // goes to onFailure; thumbnailUrl may still be null on success.
                    if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(mediaCloudFileId)) {
                        listener.onFailure(videoTask, "upload result has no file url or media id");
                    } else {
                        listener.onSuccess(videoTask, fileUrl, mediaCloudFileId, thumbnailUrl);
                    }
                }

                @Override
                public void onFailure(IUploaderTask task, TaskError error) {
                    if (listener != null) {
                        // A null error gives a null message rather than a default text.
                        listener.onFailure(videoTask, error == null ? null : error.info);
                    }
                }

                @Override
                public void onCancel(IUploaderTask task) {
                    if (listener != null) {
                        listener.onCancel(videoTask);
                    }
                }

                @Override
                public void onProgress(IUploaderTask task, int progress) {
                    if (listener != null) {
                        listener.onProgress(videoTask, progress);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
            return videoTask;
        }
    }
}
