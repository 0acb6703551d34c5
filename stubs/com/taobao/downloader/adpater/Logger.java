// Replacement for the downloader SDK's log hook.
package com.taobao.downloader.adpater;

public interface Logger {
    void debug(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
