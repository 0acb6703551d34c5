/*
 * Wraps another download listener: the constructor copies the inner listener's settings into this
 * one, the URL is taken from the inner listener, and finished downloads are logged and handed to
 * it. Errors and progress use the inherited handlers with the copied fields, not the inner
 * listener's.
 */
package com.zenvelix.android.fcache.download;

import com.zenvelix.android.fcache.log.FLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LazyDownloadListener extends FCacheDownloadListener {

    private FCacheDownloadListener listener;

    static {
        ReportUtil.a(-443258001);
    }

    public LazyDownloadListener(FCacheDownloadListener listener) {
        super(listener.masterV, listener.name, listener.fromVersion, listener.version, listener.wifi,
                listener.priority, listener.md5, listener.type);
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return listener.getUrl();
    }

    @Override
    public void onDownloadFinish(String url, String tmpStorePath) {
        FLog.d("onLazyDownloadFinish", " url: " + url);
        listener.onDownloadFinish(url, tmpStorePath);
    }

}
