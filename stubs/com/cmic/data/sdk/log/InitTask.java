// Replacement for the carrier data SDK's start task: it records the start time in the given bundle and reports the start through ResultBuilder; no system log is uploaded.
package com.cmic.data.sdk.log;

import android.content.Context;
import android.os.Bundle;

class InitTask extends TaskExecutor.SdkTask {
    private final Context appContext;
    private final Bundle params;

    InitTask(Context context, Bundle logBundle, Context appContext, Bundle params, Context caller) {
        super(context, logBundle);
        this.appContext = appContext;
        this.params = params;
    }

    @Override
    protected void execute() {
        params.putString("startTime", DeviceUtils.getTimestamp());
        params.putString("requestType", "AndroidInit");
        TaskExecutor.submit(ResultBuilder.build(appContext, "0", params, null));
    }
}
