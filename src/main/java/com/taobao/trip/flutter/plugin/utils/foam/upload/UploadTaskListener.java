/*
 * Callbacks the photo uploader uses to report the start, the resulting URL, or an error message.
 */
package com.taobao.trip.flutter.plugin.utils.foam.upload;

public interface UploadTaskListener {

    void onStart(PhotoTask task);

    void onSuccess(PhotoTask task, String url);

    void onFailure(PhotoTask task, String error);
}
