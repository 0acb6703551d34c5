/*
 * VideoUploaderTaskListener with every method left empty, so a subclass overrides only the events
 * it handles and the rest are ignored.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

/**
 * VideoUploaderTaskListener whose callbacks do nothing, for callers that want only some.
 */
public class VideoUploaderAdapterListener implements VideoUploaderTaskListener {
    @Override
    public void onWait(VideoTask task) {
    }

    @Override
    public void onStart(VideoTask task) {
    }

    @Override
    public void onResume(VideoTask task) {
    }

    @Override
    public void onPause(VideoTask task) {
    }

    @Override
    public void onProgress(VideoTask task, int progress) {
    }

    @Override
    public void onSuccess(VideoTask task, String uploadUrl, String uploadId, String thumbnailUrl) {
    }

    /**
     * Unless overridden, an upload failure, including an empty path, goes unnoticed.
     */
    @Override
    public void onFailure(VideoTask task, String errorMsg) {
    }

    @Override
    public void onCancel(VideoTask task) {
    }
}
