// Replacement for the downloader SDK's thread hook.
package com.taobao.downloader.adpater;

public interface ThreadExecutor {
    void execute(Runnable runnable, boolean flag);

    void postDelayed(Runnable runnable, long delay);
}
