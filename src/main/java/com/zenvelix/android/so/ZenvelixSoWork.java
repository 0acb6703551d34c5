/*
 * Runnable that installs native libraries off the calling thread, choosing the app-launch pass or
 * the flag-based overload by whether config is empty.
 */
package com.zenvelix.android.so;

import android.text.TextUtils;

public class ZenvelixSoWork implements Runnable {

    private String config;

    public ZenvelixSoWork(String config) {
        this.config = config;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(this.config)) {
            ZenvelixSo.getInstance().downloadAndInstall(true);
        } else {
            ZenvelixSo.getInstance().downloadAndInstall(this.config);
        }
    }
}
