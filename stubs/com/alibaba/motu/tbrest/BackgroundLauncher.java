// Stand-in for the report sender's background start (sends queued reports to a remote server):
// there is nothing queued or sent.
package com.alibaba.motu.tbrest;

import android.app.Application;

import java.util.Map;

public class BackgroundLauncher {

    public BackgroundLauncher() {
    }

    public void init(Application application, Map<String, Object> params) {
    }
}
