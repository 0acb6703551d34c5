// Stand-in for the app-update SDK's bundle update flow: bundles are installed by the Atlas bundle framework, which
// does not run here, so every update ends unapplied (error -1) and nothing is changed.
package com.taobao.update.bundle;

import android.util.Log;

import com.taobao.update.framework.TaskContext;
import com.taobao.update.framework.UpdateRuntime;

public class BundleUpdateFlowController {

    public TaskContext a(BundleUpdateData data, boolean manual, String from) {
        BundleUpdateContext context = new BundleUpdateContext();
        context.context = UpdateRuntime.getContext();
        context.success = false;
        context.errorCode = -1;
        context.errorMessage = "no bundle framework";
        Log.w("BundleUpdate", "no bundle framework: update from " + from + " not applied");
        return context;
    }

    public TaskContext execute(BundleUpdateData data, boolean manual, String from) {
        return a(data, manual, from);
    }
}
