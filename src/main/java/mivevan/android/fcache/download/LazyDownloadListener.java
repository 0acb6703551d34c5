/*
 * Wraps an existing package listener: its package fields are copied into this object, and URL
 * lookup and finish handling are forwarded to it. Progress and error callbacks are not overridden,
 * so they run on this wrapper's own span and timing fields.
 */
package mivevan.android.fcache.download;

import mivevan.android.fcache.log.FLog;

/**
 * Wraps another package listener and delegates URL lookup and finish handling to it.
 */
public class LazyDownloadListener extends PackageDownloadListener {

    private PackageDownloadListener listener;

    public LazyDownloadListener(PackageDownloadListener listener) {
        // The wrapped listener's fields are read before it is stored, so a null listener fails
        // here with a NullPointerException.
        super(listener.masterV, listener.name, listener.fromVersion, listener.version, listener.wifi, listener.priority, listener.md5, listener.type);
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return listener.getUrl();
    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        FLog.logDebug("onLazyDownloadFinish", " url: " + url);
        listener.onDownloadFinish(url, filePath);
    }
}
