/*
 * Image download service entry that reports its service name from SERVICE_IMAGE_DOWNLOAD;
 * DownloadFuture is a nested IDownloadFuture with no members beyond its hook field.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IImageDownloadService;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultImageDownloadService implements IImageDownloadService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1606006329);
        ReportUtil.a(-246331514);
    }

    @Override
    public String a() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_IMAGE_DOWNLOAD.name();
    }

    public static class DownloadFuture implements IDownloadFuture {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(2077125206);
            ReportUtil.a(-1317567498);
        }
    }
}
