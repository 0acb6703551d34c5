// Replacement for the identity verification engine's module base: a verification step created with its data,
// then started and destroyed by the engine.
package com.alipay.mobile.verifyidentity.module;

import android.os.Bundle;

import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;

public abstract class MicroModule {

    protected abstract void onCreate(String bizId, String data, String moduleData, Bundle microModuleParamsBundle);

    protected abstract void onStart();

    protected abstract void onDestroy();

    public MicroModuleContext getMicroModuleContext() {
        return MicroModuleContext.getInstance();
    }
}
