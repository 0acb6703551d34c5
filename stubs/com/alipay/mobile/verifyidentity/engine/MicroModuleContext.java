// Replacement for the identity verification engine's module context: holds the application Context and starts a
// module's screens.
package com.alipay.mobile.verifyidentity.engine;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.verifyidentity.module.MicroModule;

public class MicroModuleContext {

    private static final MicroModuleContext instance = new MicroModuleContext();

    private Context context;

    public static MicroModuleContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Started from the application Context, so the intent gets its own task.
     */
    public void startActivity(MicroModule module, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
