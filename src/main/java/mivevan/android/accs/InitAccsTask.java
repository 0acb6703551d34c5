/*
 * Startup task that sets up the ACCS push client and agoo registration for the configured
 * environment, binds the app, and then follows login state. execute runs the chain in order: set
 * the environment, init the client with tag "default", register agoo, bind the app with
 * AccsAppReceiver, then add AccsLoginListener. The bind callback comes back through
 * bindAppWithDelay, which posts BindStatReporter and calls bindUser2. Logins call bindUser2 and
 * logouts call unbindUserAndUnregister. serviceMap and monitorRegistered are static and shared.
 * context and environment are only set by execute, so every other method depends on execute having
 * run first.
 */
package mivevan.android.accs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.google.auto.service.AutoService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.client.AdapterGlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.TaobaoRegister;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import app.bridge.PrefixedBuilderFactory;

@TaskInfo(name = "InitAccsTask", require = {})
@AutoService(InitTask.class)
public class InitAccsTask implements InitTask {

    // Maps ACCS service ids to receiver class names, and several ids share one class.
    // AccsAppReceiver hands out this same map, so later entries are visible there too.
    static HashMap<String, String> serviceMap = new HashMap<>();
    // Set on the first reportBindStat call so that AppMonitor.register runs only once.
    private static boolean monitorRegistered;

    static {
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        serviceMap.put("powermsg", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("pmmonitor", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }

    private Context context;
    private Environment environment;

    @Override
    public void execute(Context context) {
        this.context = context;
        environment = GetIt.getService(Environment.class);
        String appKey = environment.getAppKey();
        String ttid = environment.getTtid();

        // DAILY and DAILY2 give 2, PRECAST gives 1, and any other environment type stays 0. The
        // same index goes to both setEnvironment and setConfigEnv.
        int envIndex = 0;
        switch (environment.getEnvType()) {
            case DAILY:
            case DAILY2:
                envIndex = 2;
                break;
            case PRECAST:
                envIndex = 1;
                break;
        }

        try {
            // Debuggable builds turn off Tlog in both ALog classes before the client is started.
            if (EnvironUtils.isDebuggable()) {
                ALog.setUseTlog(false);
                anet.channel.util.ALog.setUseTlog(false);
            }

            ACCSClient.setEnvironment(this.context, envIndex);
            AccsClientConfig config = new AccsClientConfig.Builder()
                .setAppKey(appKey)
                .setTag("default")
                .setConfigEnv(envIndex)
                .setPullUpEnable(false)
                .build();
            ACCSClient.init(this.context, config);
            ACCSClient.setEnvironment(this.context, envIndex);
            AdapterGlobalClientInfo.mAgooCustomServiceName = "com.taobao.trip.merchant.TaobaoIntentService";
            TaobaoRegister.h(this.context, "default");

            TaobaoRegister.e(this.context, "default", appKey, null, ttid, new AgooRegisterCallback(this));
            Log.d("InitAccsTask", "Accs AgooKey:" + environment.getAgooKey());

            // The client is found through the config of the current app key. The bind result
            // arrives later in AccsAppReceiver.onBindApp.
            getAccsClient().bindApp(ttid, new AccsAppReceiver(this));

        } catch (AccsException e) {
            GetIt.getService(Logger.class).e("InitAccsTask", e);
        }

        // The listener is added even when ACCS setup failed, so later logins and logouts still
        // reach bindUser2 and unbindUserAndUnregister.
        UniApi.getLogin().addLoginListener(new AccsLoginListener(this));

        Log.w("InitAccsTask", "initACCS end");
    }

    /**
     * Reports the bind result after two seconds and binds the logged-in user.
     */
    static void bindAppWithDelay(InitAccsTask task, int errorCode) {
        // The stat report runs 2000 ms later on the main thread, while the user bind below runs at
        // once on the calling thread.
        new Handler(Looper.getMainLooper()).postDelayed(new BindStatReporter(task, errorCode), 2000L);
        try {
            task.bindUser2();
        } catch (AccsException e) {
            GetIt.getService(Logger.class)
                .e("accs", PrefixedBuilderFactory.newBuilder("accsBindUserFailed reason ==").append(e.toString()).toString());
        }
    }

    // AccsException propagates to the caller, AccsLoginListener. If unbindUser throws,
    // TaobaoRegister.f is not called.
    static void unbindUserAndUnregister(InitAccsTask task) throws AccsException {
        task.getAccsClient().unbindUser();
        TaobaoRegister.f(task.context, null);
    }

    /**
     * Binds the logged-in user to ACCS and agoo.
     */
    final void bindUser2() throws AccsException {

        Login loginService = GetIt.getService(Login.class);
        // A missing Login service skips the bind silently. When hasLogin is false, only the debug
        // line is written and nothing is bound.
        if (null != loginService) {
            boolean hasLogin = loginService.hasLogin();
            String userid = loginService.getUserId();
            GetIt.getService(Logger.class).d("InitAccsTask",
                "bindUser, hasLogin? " + hasLogin + "; userId is " + userid);

            if (hasLogin) {
                getAccsClient().bindUser(userid);
                TaobaoRegister.i(context, userid, null);
            }
        }
    }

    static void reportBindStat(InitAccsTask task, int errorCode, boolean isForeground) {
        // Registers the "Common"/"AccsBindApp" measure with its two dimensions on the first report
        // only; later reports reuse it.
        if (!monitorRegistered) {
            monitorRegistered = true;
            AppMonitor.register("Common", "AccsBindApp", null,
                DimensionSet.create().addDimension("errorCode").addDimension("isForground"));
        }
        DimensionValueSet dimensions = DimensionValueSet.create();
        // For example, error code 200 while in the foreground gives errorCode "200" and
        // isForground "1".
        dimensions.setValue("errorCode", "" + errorCode);
        dimensions.setValue("isForground", isForeground ? "1" : "0");
        AppMonitor.Stat.b("Common", "AccsBindApp", dimensions, null);
    }

    private ACCSClient getAccsClient() throws AccsException {
        // Finds the config registered for the app key in execute and returns the client for its
        // tag, "default". This fails if environment has not been set yet.
        AccsClientConfig config = AccsClientConfig.getConfig(environment.getAppKey());
        return ACCSClient.getAccsClient(config.getTag());
    }
}
