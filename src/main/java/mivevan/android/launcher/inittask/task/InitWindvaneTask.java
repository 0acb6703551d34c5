/*
 * Runs WindVane set-up once per process. It first routes WindVane's TaoLog output into the UniApi
 * logger. If the SDK is not yet initialized, it picks the SDK environment and log switch from the
 * app Environment, fills the app parameters and calls init. Both paths register the camera upload
 * service. Then it starts the JS bridge, the default APIs, debugging and monitoring, and registers
 * a dev-tool plugin that can answer with config-center data. The lock plus flag in execute make
 * concurrent callers wait until the first run finishes, after which they do nothing.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;
import android.util.Log;

import com.taobao.orange.ConfigCenter;

import app.bridge.PrefixedBuilderFactory;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.launcher.lifeRecycle.Utils;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化 WindVane
 */
public class InitWindvaneTask implements InitTask {

    /**
     * Set to true before any work runs, so an init that throws partway is never retried.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final Object lock = new Object();

    private void initWindVane(final Context context) {

        System.currentTimeMillis();
        // 接管WindVane Log,重定向日志路径
        TaoLog.setImpl(new ILog() {
            @Override
            public void d(String tag, String msg) {
                UniApi.getLogger().d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                // Errors are routed to w, so WindVane errors appear at warning level.
                w(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                UniApi.getLogger().i(tag, msg);
            }

            @Override
            public void log(int level, String tag, String msg) {
                // The level argument is ignored; every such entry is logged as debug.
                UniApi.getLogger().d(tag, msg);
            }

            @Override
            public void v(String tag, String msg) {
                UniApi.getLogger().v(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                UniApi.getLogger().w(tag, msg);
            }

            @Override
            public void d(String tag, String msg, Throwable throwable) {
                // These throwable overloads log with msg as tag and the stack trace as message; the
                // w overload keeps tag as tag and appends the trace to msg.
                UniApi.getLogger().d(msg, stackTraceToString(throwable));
            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {
                // Like the two-argument e, this forwards to w, which keeps the tag and appends the
                // trace to msg.
                w(tag, msg, throwable);
            }

            @Override
            public void i(String tag, String msg, Throwable throwable) {
                UniApi.getLogger().i(msg, stackTraceToString(throwable));
            }

            @Override
            public void v(String tag, String msg, Throwable throwable) {
                UniApi.getLogger().v(msg, stackTraceToString(throwable));
            }

            @Override
            public void w(String tag, String msg, Throwable throwable) {
                UniApi.getLogger().w(tag, PrefixedBuilderFactory.newBuilder(msg).append(stackTraceToString(throwable)).toString());
            }

            @Override
            public boolean isLogLevelEnabled(int level) {
                // Reports every level as enabled, so WindVane sends everything and any filtering
                // is left to the UniApi logger.
                return true;
            }

            // Renders the full stack trace to a string. A null throwable makes printStackTrace
            // throw, which is caught, and "" is returned.
            private String stackTraceToString(Throwable e) {
                try {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    printWriter.close();
                    return writer.toString();
                } catch (Exception ex) {
                    return "";
                }
            }
        });

        if (WindVaneSDK.isInitialized()) {
            // 已初始化时只注册上传服务
            WVCamera.registerUploadService(TBUploadService.class);
        } else {
            // 设置windvane的启动环境，默认值就是 ONLINE
            WVAppParams params = new WVAppParams();
            // setEnv
            EnvEnum env = EnvEnum.ONLINE;
            // A null Environment leaves envConstant null, which falls through to the release
            // branch and keeps ONLINE.
            Environment environment = UniApi.getEnvironment();
            EnvConstant envConstant = null;
            if (environment != null) {
                envConstant = UniApi.getEnvironment().getEnvConstant();
            } else {
                UniApi.getLogger().e("InitWindvaneNewWork", "windvane init ,Environment is null");
            }

            // DAILY and DAILY2 both map to EnvEnum.DAILY, PRECAST maps to PRE, and any other value
            // keeps ONLINE.
            if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
                UniApi.getLogger().d("InitWindvaneNewWork", "windvane are in daily");
                env = EnvEnum.DAILY;
            } else if (envConstant == EnvConstant.PRECAST) {
                UniApi.getLogger().d("InitWindvaneNewWork", "windvane are in precast");
                env = EnvEnum.PRE;
            } else {
                UniApi.getLogger().d("InitWindvaneNewWork", "windvane are in release");
            }
            WindVaneSDK.setEnvMode(env);

            // 设置是否启动LOG日志
            boolean debuggable = false;
            // Logging is on for debuggable builds, or when the Environment config printLog parses
            // as true. Boolean.parseBoolean accepts "true" in any case and gives false for null.
            if (Utils.isDebuggable(context)) {
                debuggable = true;
            } else if (environment != null
                    && Boolean.parseBoolean(environment
                    .getConfig("printLog"))) {
                debuggable = true;
            }

            WindVaneSDK.openLog(debuggable);

            try {
                // 设置IMEI
                params.imei = PhoneInfo.getImei(context);

                // 设置IMSI
                PhoneInfo.getImsi(context);
                params.imsi = "";
            } catch (Throwable e) {
                UniApi.getLogger().w("InitWindvaneNewWork", "initWindVane in login , get imei/imsi error");
            }
            try {
                // If getEnvironment returns null, the call throws, and appKey and ttid keep their
                // defaults.
                params.appKey = UniApi.getEnvironment().getAppKey();
                params.ttid = UniApi.getEnvironment().getTtid();
            } catch (Throwable e) {
                UniApi.getLogger().e("InitWindvaneNewWork", "initWindVane in login , environment is null");
            }
            params.appVersion = VersionUtils.getVersionName(context);
            params.appTag = "LX";

            try {
                // A failed init is only logged; the upload service is still registered and the
                // extra set-up below still runs.
                WindVaneSDK.init(context, params);
            } catch (Throwable e) {
                UniApi.getLogger().e("InitWindvaneNewWork", "initWindVane failed in login", e);
            }

            // 注册上传功能
            WVCamera.registerUploadService(TBUploadService.class);
        }
    }

    /**
     * 初始化 WindVane 的 JSBridge、JSAPI、调试和监控
     */
    private void initWindVaneExtraParams() {
        try {
            System.currentTimeMillis();
            // 初始化JSBridge
            WVJsBridge.getInstance().init();

            // 注册默认JSAPI
            WVAPI.setup();
            // 初始化WVDebug
            WVDebug.init();
            // 初始化WindVaneMonitor.init
            WVMonitor.init();

        } catch (Throwable t) {
            UniApi.getLogger().e("InitWindvaneNewWork", "initWindVaneExtraParams" + t);
        }
    }

    @Override
    public void execute(Context context) {
        // Holding the lock during the whole init makes a second caller block until the first
        // finishes, instead of returning while WindVane is half set up.
        synchronized (lock) {
            if (!initialized.getAndSet(true)) {
                Log.e(getClass().getSimpleName(), "使用: " + getClass().getSimpleName());
                initWindVane(context);
                initWindVaneExtraParams();
                // Registered under the WVDevelopTool name, after the default JSAPI set-up, so
                // calls to that plugin reach the subclass below.
                WVPluginManager.registerPlugin("WVDevelopTool", OrangeCheckerDevTool.class, true);
            }
        }
    }

    /**
     * Adds a configCenterData action to the dev tool. It wraps the config-center result in a
     * WVResult, reports success through the callback and returns true to mark the call as handled.
     */
    public static class OrangeCheckerDevTool extends WVDevelopTool {
        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            // "configCenterData" is answered here; every other action goes to the default
            // dev tool.
            if ("configCenterData".equals(action)) {
                WVResult result = new WVResult();
                result.setData(ConfigCenter.o().n());
                callback.success(result);
                return true;
            }
            return super.execute(action, params, callback);
        }
    }
}
