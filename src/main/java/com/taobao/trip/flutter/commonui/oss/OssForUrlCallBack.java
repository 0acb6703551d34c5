/*
 * Receives the URL made for an object key, optionally with its bucket name and endpoint.
 */
package com.taobao.trip.flutter.commonui.oss;

public interface OssForUrlCallBack {
    public void onUrlResult(String objectKey, String url);
    public void onUrlResult(String objectKey, String url, String bucketName, String endPoint);
}
