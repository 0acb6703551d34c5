/*
 * Startup task that casts the given Context to Application and passes it, with two null arguments,
 * to AVFSAdapterManager through g().c(). The Context must therefore be the Application.
 */
package mivevan.android.launcher.inittask.task;

import android.app.Application;
import android.content.Context;

import com.taobao.alivfsadapter.AVFSAdapterManager;

import mivevan.android.launchman.inittask.InitTask;

public class InitAlivfsTask implements InitTask {
    @Override
    public void execute(Context context) {
        final Application application = (Application) context;
        AVFSAdapterManager.g().c(application, null, null);
    }
}
