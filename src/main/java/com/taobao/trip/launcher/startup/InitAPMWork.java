/*
 * Starts application performance monitoring at most once as a launch callback. execute gathers the
 * app key, device ID, app version and TTID into a parameter map and sets two DynamicConstants
 * flags. It then registers the launch and landing activities with PageList, hands the Application
 * and the map to OtherAppApmInitiator, and passes the debug state to Logger.a.
 */
package com.taobao.trip.launcher.startup;

import android.app.Application;
import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitAPMWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;
    /**
     * Shared by all instances; getAndSet in execute lets exactly one caller through, even when
     * threads call at the same time.
     */
    private static AtomicBoolean initGuard;

    static {
        ReportUtil.a(1413279573);
        initGuard = new AtomicBoolean(false);
    }

    @Override
    public void execute(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The guard is set before the work runs and never reset, so a failed initialization is
            // not retried on later calls.
            if (!initGuard.getAndSet(true)) {
                try {
                    HashMap apmParams = new HashMap();
                    // The app key is read first because the device ID lookup takes it as an
                    // argument.
                    String appKey = EnvironmentManager.getInstance().getEnvironment().getAppKey();
                    String localDeviceID = Utils.getLocalDeviceID(context, appKey);
                    String appVersion = Utils.GetAppVersion(context);
                    String ttid = Utils.getTTID(context);
                    apmParams.put("deviceId", localDeviceID);
                    apmParams.put("onlineAppKey", appKey);
                    apmParams.put("appVersion", appVersion);
                    // The process name is a fixed string, not read from the running process.
                    apmParams.put("process", "com.taobao.trip");
                    apmParams.put("ttid", ttid);
                    // Both flags are set before the pages are registered and the initiator runs.
                    DynamicConstants.g = true;
                    DynamicConstants.h = true;
                    registerPages();
                    // The cast requires an Application context; any other Context throws
                    // ClassCastException, which the catch below logs like any other failure.
                    new OtherAppApmInitiator().init((Application) context, apmParams);
                    Logger.a(Utils.isDebugable(context));
                } catch (Throwable e) {
                    // Catching Throwable keeps monitoring failures from propagating out of the
                    // launch callback.
                    TLog.e(InitAPMWork.class.getSimpleName(), e);
                }
            }
        } else {
            ipChange.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    private void registerPages() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Launcher, splash and guide activities are registered with PageList.a; the home, web
            // container and Weex activities below go through PageList.c.
            PageList.a("com.alipay.mobile.quinox.LauncherActivity");
            PageList.a("com.taobao.trip.splash.scheme.SchemeActivity");
            PageList.a("com.taobao.trip.splash.scheme.YunOsSchemeActivity");
            PageList.a("com.taobao.trip.splash.VideoSplashActivity");
            PageList.a("com.taobao.trip.splashbiz.ImageSplashActivity");
            PageList.a("com.taobao.trip.guide.GuideActivity");
            PageList.a("com.taobao.trip.guide.VideoGuideActivity");
            PageList.c("com.taobao.trip.home.HomeActivity");
            PageList.c("com.taobao.trip.h5container.ui.ActWebviewActivity");
            PageList.c("com.taobao.trip.weex.WeexActivity");
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }
}
