// Stand-in for the app-update SDK (a remote update service): keeps the settings it is started with; there is no
// update server here, so no update is ever found or offered.
package com.taobao.update;

import android.util.Log;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private Config config;

    public static UpdateManager f() {
        return INSTANCE;
    }

    public void g(Config config, boolean checkNow) {
        this.config = config;
        Log.i("UpdateManager", "update check: no update server here");
    }
}
