/*
 * Keeps the module data passed in at creation and, when started, opens the FaceInputUserInfo
 * screen through the module context, while the kept data stays available through a getter.
 */
package com.alipay.module.face;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.verifyidentity.engine.MicroModuleContext;
import com.alipay.mobile.verifyidentity.module.MicroModule;
import com.alipay.module.face.ui.FaceInputUserInfo;

public class FaceUserInputCertModule extends MicroModule {

    private String moduleData;

    @Override
    protected void onCreate(String bizId, String data, String moduleData, Bundle microModuleParamsBundle) {
        this.moduleData = moduleData;
    }

    @Override
    protected void onStart() {
        // The intent is built from the shared module context's Android context, but the launch
        // goes through this module's own context with the module passed along.
        Intent intent = new Intent(MicroModuleContext.getInstance().getContext(), FaceInputUserInfo.class);
        getMicroModuleContext().startActivity(this, intent);
    }


    @Override
    protected void onDestroy() {

    }

    /**
     * Returns null until onCreate has run.
     */
    public String getModuleData() {
        return moduleData;
    }
}
