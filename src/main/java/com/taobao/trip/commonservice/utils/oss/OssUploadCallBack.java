package com.taobao.trip.commonservice.utils.oss;

/**
 * Progress and outcome of one OSS upload or download.
 */
public interface OssUploadCallBack {

    void onFailure(String fileName, String error);

    void onProgress(String fileName, int currentSize, int totalSize);

    void onSuccess(String fileName, String path, String host);
}
