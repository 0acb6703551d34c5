/*
 * Receives each stage of a PhotoTask's upload, from compressing and waiting through progress to
 * cancel, failure with its message, or success with the resulting URL.
 */
package com.taobao.trip.commonbusiness.foam.upload;

/**
 * 上传监听，回调在主线程
 */
public interface UploadTaskListener {

    void onCompress(PhotoTask task);

    void onWait(PhotoTask task);

    void onStart(PhotoTask task);

    void onPause(PhotoTask task);

    void onResume(PhotoTask task);

    void onProgress(PhotoTask task, int progress);

    void onCancel(PhotoTask task);

    void onFailure(PhotoTask task, String error);

    void onSuccess(PhotoTask task, String url);
}
