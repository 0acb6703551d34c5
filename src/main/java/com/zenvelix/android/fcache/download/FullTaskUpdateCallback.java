/*
 * Receiver of each package's download outcome plus a final completion call.
 */
package com.zenvelix.android.fcache.download;

public interface FullTaskUpdateCallback {
    public void onDownload(String name, String fromVersion, boolean success, String mCode);
    public void onFinish();
}
