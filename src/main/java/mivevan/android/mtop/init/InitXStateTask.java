/*
 * Startup task with no declared dependencies; it passes the launch context straight to XState.d.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

import mtopsdk.xstate.XState;

@TaskInfo(name = "InitXStateTask", require = {})
@AutoService(InitTask.class)
public class InitXStateTask implements InitTask {
    @Override
    public void execute(Context context) {
        XState.d(context);
    }
}
