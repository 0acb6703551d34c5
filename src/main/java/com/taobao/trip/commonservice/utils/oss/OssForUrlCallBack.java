package com.taobao.trip.commonservice.utils.oss;

/**
 * Progress and outcome of an upload whose success also carries the access URL of the uploaded
 * file.
 */
public interface OssForUrlCallBack {

    void onFailure(String fileName, String error);

    void onProgress(String fileName, int currentSize, int totalSize);

    void onSuccess(String fileName, String path, String host, String url);
}
