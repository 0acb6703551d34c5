/*
 * Events of one video upload, each carrying the VideoTask it concerns.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

/**
 * What happens to a video upload.
 */
public interface VideoUploaderTaskListener {
    void onWait(VideoTask task);

    void onStart(VideoTask task);

    void onResume(VideoTask task);

    void onPause(VideoTask task);

    void onProgress(VideoTask task, int progress);

    /**
     * VideoUploader passes the file URL and media id; thumbnailUrl may be null.
     */
    void onSuccess(VideoTask task, String uploadUrl, String uploadId, String thumbnailUrl);

    /**
     * task is null when launch had no path.
     */
    void onFailure(VideoTask task, String errorMsg);

    void onCancel(VideoTask task);
}
