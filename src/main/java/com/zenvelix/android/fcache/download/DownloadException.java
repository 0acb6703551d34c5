/*
 * Checked exception for download failures that carries only a detail message to its caller.
 */
package com.zenvelix.android.fcache.download;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DownloadException extends Exception {

    static {
        ReportUtil.a(1943557768);
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }
}
