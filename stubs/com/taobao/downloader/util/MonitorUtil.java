// Replacement for the downloader SDK's monitoring records.
package com.taobao.downloader.util;

import java.net.URL;

public class MonitorUtil {

    /** figures of one download, handed to the monitor hook */
    public static class DownloadStat {
        public URL url;
        public long size;
        public boolean range;
        public boolean retry;
        public boolean success;
        public String error_code;
        public String error_msg;
        public String biz;
        public long connectTime;
        public long downloadTime;
        public double downloadSpeed;
        public long traffic;
    }
}
