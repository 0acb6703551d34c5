/*
 * Actor bound to splash_request_actor by LauncherService; for any message it starts a
 * SplashRequest that requests splash data.
 */
package com.taobao.trip.splash;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.splash.request.SplashRequest;

public class SplashRequestActor extends FusionActor {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1570702078);
    }

    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            new SplashRequest().requestSplashData();
            // Returns false after starting the request, and the message is never read.
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("processFusionMessage.(Lcom/taobao/trip/common/api/FusionMessage;)Z", new Object[]{this, fusionMessage})).booleanValue();
    }
}
