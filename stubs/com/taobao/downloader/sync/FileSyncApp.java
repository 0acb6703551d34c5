// Stand-in for the downloader SDK's background file sync: there are no server-pushed files to sync; it only tracks whether syncing is allowed.
package com.taobao.downloader.sync;

public class FileSyncApp {

    private volatile boolean running;

    public void startDownload() {
        running = true;
    }

    public void stopDownload() {
        running = false;
    }
}
