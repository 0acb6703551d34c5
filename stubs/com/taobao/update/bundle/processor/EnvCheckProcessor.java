// Replacement for the app-update SDK's environment check before an install: a network connection (error -22) and at
// least 50 MB free in the app's files directory (error -21).
package com.taobao.update.bundle.processor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.update.framework.Processor;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.utils.UpdateUtils;

public class EnvCheckProcessor implements Processor<TaskContext> {

    @Override
    public void execute(TaskContext context) {
        Context appContext = context.context;
        if (appContext == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            context.success = false;
            context.errorCode = -22;
            return;
        }
        if (!UpdateUtils.hasEnoughSpace(appContext.getFilesDir().getAbsolutePath(), 50)) {
            context.success = false;
            context.errorCode = -21;
        }
    }
}
