/*
 * Startup step that brings up the ACCS push connection and Agoo registration at launch, then keeps
 * the user binding in step with login state. execute stores the context and environment that
 * initAccs and getAccsClient read later. initAccs maps the environment to a numeric code, sets up
 * logging, initialises and registers the client, and binds the app with a receiver whose service
 * lookup uses the static serviceMap. The app-bind callback schedules a delayed AppMonitor report
 * and binds the logged-in user. Local login and logout broadcasts bind or unbind the user, and
 * each also sends the matching ebooking device request over FusionBus.
 */
package com.taobao.trip.launcher.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.ALog;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.launcher.ActivityInstanceCallback;
import com.taobao.trip.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class InitAccsWork extends AppLaunchedCallback {

    /**
     * Request object for the device-bind mtop API, named by API_NAME and VERSION. NEED_SESSION is
     * true, so the call is sent with the login session. The constructor is private, and the object
     * is built only in bindEbkDevice.
     */
    public static class BindEbkDeviceRequest implements IMTOPDataObject {

        public boolean NEED_ECODE = false;

        public boolean NEED_SESSION = true;

        public static final String API_NAME = "mtop.hotel.ebooking.account.device.bind";

        public static final String VERSION = "1.0";

        private BindEbkDeviceRequest() {
        }
    }

    /**
     * Counterpart request sent from unbindUser2 on logout; unlike the bind request, NEED_SESSION
     * is false.
     */
    public static class UnbindEbkDeviceRequest implements IMTOPDataObject {

        public boolean NEED_ECODE = false;

        public boolean NEED_SESSION = false;

        public static final String API_NAME = "mtop.hotel.ebooking.account.device.untie";

        public static final String VERSION = "1.0";

        private UnbindEbkDeviceRequest() {
        }
    }

    /**
     * Set on the first reportBindAppStat call, so the AccsBindApp point is registered with
     * AppMonitor only once per process; later calls only record values.
     */
    private static boolean appMonitorRegistered = false;

    /**
     * Maps ACCS service ids to the class names that getService and getAllServices return. The
     * three agoo ids share one service class, and powermsg and pmmonitor share another.
     */
    private static HashMap<String, String> serviceMap = new HashMap<String, String>();

    static {
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        serviceMap.put("powermsg", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("pmmonitor", "com.taobao.taobao.powermsg.taobao.mkt.AccsReceiverService");
        serviceMap.put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
    }

    /**
     * Both fields are set by execute and read by initAccs, getAccsClient and the broadcast
     * receiver, so none of those can run before execute.
     */
    private Context context;

    private IEnvironment environment;

    @Override
    public void execute(Context context) {
        this.context = context;
        environment = EnvironmentManager.getInstance().getEnvironment();
        initAccs();
    }

    /**
     * Any AccsException from setup is logged and the rest of the try block is skipped, but
     * registerUserReceiver still runs afterwards, so login and logout broadcasts are handled even
     * if binding the app failed.
     */
    private void initAccs() {
        String appKey = environment.getAppKey();
        String ttid = environment.getTTID();
        try {
            int e = 0;

            // Maps the environment to the numeric code passed to ACCSClient, AccsClientConfig and
            // TaobaoRegister: PRECAST gives 1, DAILY and DAILY2 give 2, and every other name,
            // RELEASE included, gives 0.
            switch (environment.getEnvironmentName()) {
                case PRECAST: {
                    e = 1;
                    break;
                }
                case DAILY:
                case DAILY2: {
                    e = 2;
                    break;
                }
                default: {
                    e = 0;
                    break;
                }
            }
            boolean isDebugable = Utils.isDebugable(context);
            // Network logging prints when the build is debuggable or the environment is not
            // RELEASE; for example, a non-debuggable build pointed at PRECAST still prints.
            ALog.setPrintLog(isDebugable || environment.getEnvironmentName() != EnvironmentManager.EnvConstant.RELEASE);
            // Debuggable builds turn off the TLog route for both ALog classes; other builds
            // instead switch mtop SDK logging off entirely.
            if (isDebugable) {
                com.taobao.accs.utl.ALog.setUseTlog(false);
                ALog.setUseTlog(false);
            } else {
                TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
            }
            // The environment code is set before init, and the config carries the same code plus
            // the tag default, which getAccsClient later reads back through the app key.
            ACCSClient.setEnvironment(context, e);
            AccsClientConfig config = new AccsClientConfig.Builder().setAppKey(appKey).setTag("default").setConfigEnv(e).build();
            ACCSClient.init(context, config);
            // The next three calls receive, in turn, the environment code, the intent service
            // class name, and the app key, the tag default and the ttid; the listener only logs
            // the registration result.
            TaobaoRegister.a(context, e);
            TaobaoRegister.a("com.taobao.trip.merchant.TaobaoIntentService");
            TaobaoRegister.a(context, "default", appKey, null, ttid, new IRegister() {
                @Override
                public void handleRegistration(final String deviceId) {
                    Log.d("InitApp", "Accs register success:" + deviceId);
                }

                @Override
                public void onFailure(final String errorCode, final String errorMessage) {
                    Log.d("InitApp", "Accs register failed:" + errorCode + "," + errorMessage);
                }
            });
            Log.d("InitApp", "Accs AgooKey:" + environment.getAgooKey());
            // The app is bound under the ttid; of the receiver callbacks, only onBindApp starts
            // further work.
            getAccsClient().bindApp(ttid, new IAppReceiver() {

                @Override
                public void onData(String serviceId, String dataId, byte[] bytes) {
                    // The payload is only logged, decoded with the platform default charset.
                    Log.e("accs", new String(bytes));
                }

                @Override
                public void onBindApp(int code) {
                    // Any throwable from handling the bind result is caught and logged, so it does
                    // not escape the callback.
                    try {
                        handleBindAppError(code);
                    } catch (Throwable e) {
                        TLog.e("accs", "exception==" + e.toString());
                    }
                }

                @Override
                public void onUnbindApp(int i) {

                }

                @Override
                public void onBindUser(String s, int i) {
                    Log.d("accs", "bindUser" + s);
                }

                @Override
                public void onUnbindUser(int i) {

                }

                @Override
                public void onSendData(String s, int i) {

                }

                @Override
                public String getService(String serviceId) {
                    // Unknown ids return an empty string rather than null; for example, orange
                    // yields the Orange service class name, while an id not in serviceMap yields
                    // "".
                    String service = serviceMap.get(serviceId);
                    if (TextUtils.isEmpty(service)) {
                        service = "";
                    }
                    return service;
                }

                @Override
                public Map<String, String> getAllServices() {
                    return serviceMap;
                }
            });
        } catch (AccsException e) {
            TLog.e("InitApp", e);
        }
        registerUserReceiver();
        Log.w("InitApp", "initACCS end");
    }

    /**
     * Binds the ACCS user only when logged in, then sends the device-bind request; when logged out
     * it does nothing. If bindUser throws, the device request is skipped and the exception goes to
     * the caller.
     */
    private void bindUser2() throws AccsException {
        boolean hasLogin = LoginManager.getInstance().hasLogin();
        String userId = LoginManager.getInstance().getUserId();
        TLog.d("InitApp", "bindUser, hasLogin? " + hasLogin + "; userId is " + userId);
        if (hasLogin) {
            getAccsClient().bindUser(userId);
            bindEbkDevice();
        }
    }

    /**
     * Unbinds without checking login state, since it runs on logout; if unbindUser throws, the
     * device-unbind request is not sent.
     */
    private void unbindUser2() throws AccsException {
        getAccsClient().unbindUser();
        unbindEbkDevice();
    }

    private void bindEbkDevice() {
        BindEbkDeviceRequest bindEbkDeviceRequest = new BindEbkDeviceRequest();
        // The response type is BaseOutDo and nothing here reads it; the message is only posted to
        // FusionBus with the static app context.
        MTopNetTaskMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(
                bindEbkDeviceRequest, BaseOutDo.class);
        FusionBus.getInstance(StaticContext.context()).sendMessage(mTopNetTaskMessage);
    }

    private void unbindEbkDevice() {
        UnbindEbkDeviceRequest unbindEbkDeviceRequest = new UnbindEbkDeviceRequest();
        MTopNetTaskMessage mTopNetTaskMessage = new MTopNetTaskMessage<>(
                unbindEbkDeviceRequest, BaseOutDo.class);
        FusionBus.getInstance(StaticContext.context()).sendMessage(mTopNetTaskMessage);
    }

    /**
     * Registers with the local broadcast manager, so only in-process broadcasts of the login and
     * logout actions reach this receiver.
     */
    private void registerUserReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.trip.commbiz.logout");
        filter.addAction("com.taobao.trip.commbiz.login");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent is ignored, and an AccsException from binding or unbinding only
                // prints its stack trace.
                if (intent != null) {
                    String action = intent.getAction();
                    try {
                        if (TextUtils.equals(action, "com.taobao.trip.commbiz.logout")) {
                            unbindUser2();
                        } else if (TextUtils.equals(action, "com.taobao.trip.commbiz.login")) {
                            bindUser2();
                        }
                    } catch (AccsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, filter);
    }

    /**
     * Looks up the config by the current environment's app key, the same key used to build it in
     * initAccs, then fetches the client by that config's tag.
     */
    private ACCSClient getAccsClient() throws AccsException {
        return ACCSClient.getAccsClient(AccsClientConfig.getConfig(environment.getAppKey()).getTag());
    }

    /**
     * Runs for every code that onBindApp delivers. It posts the stat report to the main looper
     * 2000 ms later, so the foreground flag is read at that time and not at callback time. It then
     * binds the logged-in user at once, without waiting for the report.
     */
    private void handleBindAppError(final int errorCode) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean isForground = ActivityInstanceCallback.getInstance().isInForeground();
                    reportBindAppStat(errorCode, isForground);
                    Log.e("accs", String.format("isForground %b, errorCode %d", isForground, errorCode));
                } catch (Throwable e) {
                    TLog.e("accs", "exception==" + e.toString());
                }
            }
        }, 2000L);
        try {
            bindUser2();
        } catch (AccsException e) {
            TLog.e("accs", "accsBindUserFailed reason ==" + e.toString());
        }
    }

    private void reportBindAppStat(int errorCode, boolean isForground) {
        if (!appMonitorRegistered) {
            appMonitorRegistered = true;
            AppMonitor.register("Common", "AccsBindApp", null, DimensionSet.a().a("errorCode").a("isForground"));
        }
        // Both dimension values are strings: the code as decimal text, for example -1 becomes
        // "-1", and the foreground flag as "1" or "0".
        DimensionValueSet dimensionValueSet = DimensionValueSet.b();
        dimensionValueSet.a("errorCode", "" + errorCode);
        dimensionValueSet.a("isForground", isForground ? "1" : "0");
        AppMonitor.Stat.a("Common", "AccsBindApp", dimensionValueSet, null);
    }
}
