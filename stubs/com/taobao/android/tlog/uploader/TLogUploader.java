// Stand-in for TLog's log-file uploader (a remote service): the app registers it with
// TLogInitializer; it never uploads.
package com.taobao.android.tlog.uploader;

public class TLogUploader {

    public TLogUploader() {
    }
}
