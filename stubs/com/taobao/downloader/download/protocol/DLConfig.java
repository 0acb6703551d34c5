// Replacement for the downloader SDK's connection settings of a task.
package com.taobao.downloader.download.protocol;

import com.taobao.downloader.request.task.SingleTask;

public class DLConfig {
    public final SingleTask task;
    public int connectTimeout = 15000;
    public int readTimeout = 30000;

    public DLConfig(SingleTask task) {
        this.task = task;
    }
}
