/*
 * Download lifecycle callbacks: start, progress as an int percent, then finish;
 * DefaultDownloadListener ignores all three.
 */
package com.taobao.trip.merchant.update;

public interface OnDownloadListener {
    void onStart();

    void onProgress(int percent);

    void onFinish();
}
