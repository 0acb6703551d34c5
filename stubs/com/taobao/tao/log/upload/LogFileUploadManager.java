// Stand-in for TLog's log-file upload (a remote service): no file is sent; every request ends in
// the listener's onError with errorType "UPLOAD_NOT_AVAILABLE".
package com.taobao.tao.log.upload;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LogFileUploadManager {

    static final String ERROR_TYPE = "UPLOAD_NOT_AVAILABLE";

    private final Context context;

    public LogFileUploadManager(Context context) {
        this.context = context;
    }

    /** Uploads the current log files for a business type (e.g. "FEEDBACK"). */
    public void a(String bizType, String appId, Map<String, String> extra, FileUploadListener listener) {
        fail(bizType, listener);
    }

    /** Uploads one named file. */
    public void m(String fileName, String fileType, Map<String, String> extra, FileUploadListener listener) {
        fail(fileName, listener);
    }

    /** Releases the manager's resources: there are none. */
    public static void a(LogFileUploadManager manager, boolean force) {
    }

    private void fail(String what, FileUploadListener listener) {
        Log.w("TLog", "log upload not available: " + what);
        if (listener != null) {
            listener.onError(what, ERROR_TYPE, "log file upload service is not available");
        }
    }
}
