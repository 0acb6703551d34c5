/*
 * Startup step that, on launch, posts a single FusionMessage addressed to alimama_service with the
 * action app_b2c_trace over FusionBus.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitAlimamaCpsCpaWork extends AppLaunchedCallback {
    public InitAlimamaCpsCpaWork() {
    }

    @Override
    public void execute(Context context) {
        sendCpsTrace();
    }


    private void sendCpsTrace() {
        FusionMessage fusionMessage = new FusionMessage("alimama_service", "app_b2c_trace");
        FusionBus.getInstance(null).sendMessage(fusionMessage);
    }
}
