/*
 * Unchecked exception carrying a detail message; being a RuntimeException, callers need not
 * declare or catch it.
 */
package com.zenvelix.android.fcache.download;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 滞后下载异常类
 */
public class LazyDownloadException extends RuntimeException {

    static {
        ReportUtil.a(1844248820);
    }

    public LazyDownloadException(String detailMessage) {
        super(detailMessage);
    }
}
