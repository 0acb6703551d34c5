// Replacement for the downloader SDK's monitoring hook.
package com.taobao.downloader.adpater;

import com.taobao.downloader.util.MonitorUtil;

public interface Monitor {
    void monitorCount(String module, String point, String args, int value);

    void monitorSuccess(String module, String point, String args);

    void monitorFail(String module, String point, String args, String errorCode, String errorMsg);

    void stat(MonitorUtil.DownloadStat stat, String biz);
}
