// Stand-in for the app-update SDK's executor interface.
package com.taobao.update.adapter;

public interface ThreadExecutor {

    void execute(Runnable runnable);
}
