/*
 * Declares the splash_service service, whose actor list binds the name splash_request_actor to
 * SplashRequestActor; the class body has only the static initializer.
 */
package com.taobao.trip.splash;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionService;
import com.taobao.trip.common.api.annotation.Actor;
import com.taobao.trip.common.api.annotation.Service;

@Service(actorList = {@Actor(name = "splash_request_actor", value = SplashRequestActor.class)}, name = "splash_service")
public class LauncherService extends FusionService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1337566788);
    }
}
