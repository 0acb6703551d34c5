/*
 * Carries the state of one download: the listener that gets results, a running byte count and a
 * statistics object. It turns negative error codes into user-facing messages before calling the
 * listener's onError.
 */
package com.taobao.trip.flutter.plugins.fdownload;

import com.taobao.downloader.util.MonitorUtil;

public class OutputContext {
    public DownloadForFlutter.IListener listener;

    public long bytesWritten = 0;
    public MonitorUtil.DownloadStat stat = new MonitorUtil.DownloadStat();

    /**
     * Does nothing without a listener. Codes outside the switch, such as -19, keep the default
     * message, and -15 and -18 share one message.
     */
    public void reportError(int errorCode) {
        if (null != listener) {

            String msg = "下载失败";
            switch (errorCode) {
                case -21:
                    msg = "手机剩余空间不足";
                    break;
                case -18:
                    msg = "文件校验失败";
                    break;
                case -15:
                    msg = "文件校验失败";
                    break;
                case -11:
                    msg = "文件读写错误";
                    break;
                case -10:
                    msg = "url错误";
                    break;

                case -12:
                    msg = "网络错误";
                    break;
            }
            listener.onError(errorCode,msg);
        }
    }

    public OutputContext(DownloadForFlutter.IListener listener) {
        this.listener = listener;
    }
}
