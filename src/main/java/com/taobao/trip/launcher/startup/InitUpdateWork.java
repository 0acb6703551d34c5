/*
 * Starts the update SDK at app launch. execute consults the static initUpdateSdk switch through
 * needUpdate and, when the switch is on, builds a Config from the Application and passes it to
 * UpdateManager. setInitUpdateSDK can turn the switch off before execute runs, and with no call it
 * stays on. Each method first hands its call to $ipChange when that field is set and runs its own
 * body only when it is null.
 */
package com.taobao.trip.launcher.startup;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.update.Config;
import com.taobao.update.UpdateManager;
import com.taobao.update.wrapper.AppInfoHelper;

import java.util.Arrays;

public class InitUpdateWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;
    /**
     * Volatile, so a value set by setInitUpdateSDK on one thread is seen by execute on another.
     * With no call it stays true and the update SDK starts.
     */
    private static volatile boolean initUpdateSdk = true;

    static {
        ReportUtil.a(-346225484);
    }

    @Override
    public void execute(Context context) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        } else {
            Log.d("Watchmen", "init update sdk: " + initUpdateSdk);
            if (needUpdate()) {
                // The context must be the Application itself, because it is cast directly; any
                // other Context throws ClassCastException here.
                UpdateManager.f().g(createUpdateConfig((Application) context), true);
            }
        }
    }

    public static void setInitUpdateSDK(boolean initSdk) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("setInitUpdateSDK.(Z)V", new Object[]{new Boolean(initSdk)});
            return;
        }
        initUpdateSdk = initSdk;
    }

    public boolean needUpdate() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return initUpdateSdk;
        }
        return ((Boolean) change.ipc$dispatch("needUpdate.()Z", new Object[]{this})).booleanValue();
    }

    private Config createUpdateConfig(Application application) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            return (Config) change.ipc$dispatch("a.(Landroid/app/Application;)Lcom/taobao/update/Config;", new Object[]{this, application});
        }
        Config config = new Config(application);
        config.b = AppInfoHelper.getTtid(application);
        config.c = "taobao_trip_ebk";
        try {
            config.d = AppInfoHelper.getAppName(application);
        } catch (Exception e) {
            config.d = "Sample App";
        }
        config.l = false;
        config.f = true;
        // Config.h is a static field, so this activity list is shared by every Config, not only
        // this one.
        Config.h = Arrays.asList("com.alipay.mobile.quinox.LauncherActivity", "com.taobao.trip.guide.GuideActivity", "com.taobao.trip.guide.VideoGuideActivity", "com.taobao.trip.splash.scheme.SchemeActivity");
        // The icon comes from StaticContext rather than from the application passed in.
        config.icon = StaticContext.context().getApplicationInfo().icon;
        config.i = true;
        config.g = new AppInfoHelper.ThreadExecutorImpl();
        return config;
    }
}
