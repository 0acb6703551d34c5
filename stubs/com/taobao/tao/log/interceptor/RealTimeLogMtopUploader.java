// Stand-in for TLog's real-time log upload to the gateway (a remote service): lines handed to it are
// dropped after a debug line, nothing is sent.
package com.taobao.tao.log.interceptor;

import android.util.Log;

public class RealTimeLogMtopUploader {

    /** Uploads one real-time log block: not sent here. */
    public static void d(RealTimeLogMtopUploader uploader, String content) {
        Log.d("TLog", "real-time log upload not available, dropped " + (content == null ? 0 : content.length()) + " chars");
    }

    /** Flushes pending real-time logs: there are none. */
    public static void e(RealTimeLogMtopUploader uploader) {
    }
}
