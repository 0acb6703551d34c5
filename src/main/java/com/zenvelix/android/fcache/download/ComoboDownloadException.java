/*
 * Unchecked exception that carries only a detail message, as a subtype of LazyDownloadException.
 */
package com.zenvelix.android.fcache.download;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ComoboDownloadException extends LazyDownloadException {

    static {
        ReportUtil.a(-289141971);
    }

    public ComoboDownloadException(String detailMessage) {
        super(detailMessage);
    }
}
