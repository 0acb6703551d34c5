// Replacement for the so-patch library's downloader interface: downloads a URL into a file and reports the result.
package com.taobao.android.sopatch.download;

import java.io.File;

public interface FileDownloader {

    void download(String url, File file, Callback callback);

    interface Callback {
        void onSuccess();

        void onFail();
    }
}
