/*
 * Runs the one-time startup of analytics and tracing. It hands UTAnalytics the Application and a
 * callback object, and sets the static isValid field of AdapterForTLog to false by reflection. It
 * turns off automatic page tracking and routes page enter and leave through ZenvelixPageTracker.
 * It then builds an EfsReporter and installs a global TracerProvider whose spans pass through
 * AndroidSpanProcessor to AndroidSpanExporter. TripTracerProviderImpl builds its tracers from
 * TracerProvider.getInstance(), which this task sets. A static flag makes later calls return at
 * once.
 */
package mivevan.android.tracker;

import android.app.Application;
import android.content.Context;

import com.efs.sdk.base.EfsReporter;
import com.efs.tracing.AndroidLogger;
import com.efs.tracing.AndroidSpanExporter;
import com.efs.tracing.AndroidSpanProcessor;
import com.efs.tracing.Logger;
import com.efs.tracing.TracerProvider;
import com.efs.tracing.TracerProviderBuilder;
import com.google.auto.service.AutoService;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;

@TaskInfo(name = "InitUserTrackerTask", require = {})
@AutoService(InitTask.class)
public class InitUserTrackerTask implements InitTask {
    private static boolean inited = false;

    @Override
    public void execute(Context context) {
        if (context == null) {
            return;
        }
        if (inited) {
            return;
        }
        // Set before any setup step, so a failure partway through is not retried on a later call.
        inited = true;
        Environment environment = GetIt.getService(Environment.class);
        // Assumes the application context is an Application; any other type makes this cast throw.
        Application app = (Application) context.getApplicationContext();
        // The callbacks capture environment and context. They read the app key, channel and
        // version only when the SDK calls them, so environment must be non-null by then.
        UTAnalytics.getInstance().setAppApplicationInstance(app, new IUTApplication() {
            @Override
            public boolean isUTLogEnable() {
                return false;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(
                    environment.getAppKey());
            }

            @Override
            public String getUTChannel() {
                return (environment.getTtid());
            }

            @Override
            public String getUTAppVersion() {
                return VersionUtils.getVersionName(context);
            }
        });
        try {
            // Any failure here, such as the field being absent, is swallowed so the rest of
            // startup still runs.
            Field isValidField = AdapterForTLog.class.getDeclaredField("isValid");
            isValidField.setAccessible(true);
            isValidField.set(null, Boolean.FALSE);
        } catch (Exception e) {
        }
        // With automatic page tracking off, page enter and leave come only from the
        // ZenvelixPageTracker registered next.
        UTAnalytics.getInstance().turnOffAutoPageTrack();

        UniApi.getNavigator().registerLifecycleCallbacks(new ZenvelixPageTracker());
        Application hostContext = StaticContext.getApplication();
        String utdid = UniApi.getEnvironment().getUtdid();
        boolean isDebug = EnvironUtils.isDebuggable();
        // The reporter uses StaticContext's application rather than the context passed to execute,
        // and its builder is given the utdid and the debug flag.
        EfsReporter.Builder builder = new EfsReporter.Builder(hostContext.getApplicationContext(), "YOUR_EFS_APP_ID",
                                                        "YOUR_EFS_APP_SECRET");
        builder.e(utdid);
        builder.c(isDebug);
        builder.b();
        Logger.delegate = new AndroidLogger();
        TracerProviderBuilder tracerProviderBuilder = new TracerProviderBuilder();
        AndroidSpanExporter spanExporter = new AndroidSpanExporter();
        AndroidSpanProcessor androidSpanProcessor = new AndroidSpanProcessor(spanExporter);
        tracerProviderBuilder.setSpanProcessor(androidSpanProcessor);
        TracerProvider tracerProvider = tracerProviderBuilder.build();
        // From here on, every TracerProvider.getInstance() call returns this provider.
        TracerProvider.setInstance(tracerProvider);
    }
}
