/*
 * Download progress callbacks plus access to the UpdateInfo being downloaded and a way to report
 * an UpdateError.
 */
package com.taobao.trip.merchant.update;

public interface IDownloadAgent extends OnDownloadListener {
    UpdateInfo getInfo();

    void setError(UpdateError error);
}
