/*
 * Sets up the Orange configuration client once during app launch. buildConfig turns the current
 * Environment into an OConfig, and execute hands it to OrangeConfig, registers a listener, then
 * starts the A/B part of ConfigCenterImpl. The listener forwards updates for three namespaces to
 * the OrangeUpdateReporter singleton. The reporter keeps the last config version per namespace in
 * SharedPreferences and sends a tracking event only when a non-cached update brings a new version.
 */
package mivevan.android.configcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.google.auto.service.AutoService;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.OLog;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.tracker.UserTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化配置中心
 *
 */
@TaskInfo(name = "InitConfigCenterTask", require = "InitSecurityTask")
@AutoService(InitTask.class)
public class InitConfigCenterTask implements InitTask {

    /**
     * Static, so it guards every instance: getAndSet lets only the first execute call in the
     * process do the work. The flag is set before setup starts, so a later call after a failed
     * attempt returns without retrying.
     */
    private static AtomicBoolean executed = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        if (!executed.getAndSet(true)) {
            OConfig oConfig = buildConfig(context);
            OrangeConfig.a().a(context, oConfig);
            // 添加监听器
            registerConfigListener();

            // Only a ConfigCenterImpl gets initAb; any other ConfigCenter implementation is left
            // untouched.
            ConfigCenter configCenter = GetIt.get(ConfigCenter.class);
            if (configCenter instanceof ConfigCenterImpl) {
                ((ConfigCenterImpl) configCenter).initAb();
            }
        }
    }

    private OConfig buildConfig(Context context) {
        Environment environment = GetIt.get(Environment.class);
        String appKey = environment.getAppKey();
        OConfig.Builder oConfigBuilder = new OConfig.Builder();
        // Passes the app key, the app's version name and the ordinal of UPDMODE.O_ALL to the
        // builder.
        oConfigBuilder.a(appKey).b(VersionUtils.getVersionName(context)).c(OConstant.UPDMODE.O_ALL.ordinal());
        // Online is the default, so an environment constant not matched below keeps online mode
        // and makes no OLog call.
        int envMode = OConstant.ENV.ONLINE.getEnvMode();
        switch (environment.getEnvConstant()) {
            case DAILY:
            case DAILY2:
                OLog.a(false); // 测试环境开debug级别的日志，生产环境不开
                envMode = OConstant.ENV.TEST.getEnvMode();
                break;
            case PRECAST:
                OLog.a(false); // 预发环境开debug级别的日志，生产环境不开
                envMode = OConstant.ENV.PREPARE.getEnvMode();
                break;
            case RELEASE:
                if (EnvironUtils.isDebuggable()) {
                    //debuggable 下开debug级别的日志
                    OLog.a(false);
                } else {
                    //release 下禁用所有级别的日志
                    OLog.a(true);
                }
                envMode = OConstant.ENV.ONLINE.getEnvMode();
                break;
        }
        oConfigBuilder.a(envMode);
        return oConfigBuilder.a();
    }

    private void registerConfigListener() {
        // Updates for all three namespaces go to the one shared reporter.
        OrangeConfig.a().a(new String[]{"zenvelix_unicorn", "h5container", "url_router"}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configMap) {
                OrangeUpdateReporter.getInstance().reportUpdate(namespace, configMap);
            }
        }, true);
    }

    public static class OrangeUpdateReporter {

        public UserTracker tracker;

        private final SharedPreferences prefs;

        /**
         * Goes through Holder, so the reporter is built on first use, and its constructor then
         * needs GetIt to supply a UserTracker and StaticContext to supply a context.
         */
        public static OrangeUpdateReporter getInstance() {
            return OrangeUpdateReporter.getHolderInstance();
        }

        private OrangeUpdateReporter() {
            this.tracker = GetIt.get(UserTracker.class);
            Context context = StaticContext.getContext();
            this.prefs = SharedPreferencesUtils.getSharedPreferences(context, "orange_update_reporter_sp");
        }

        private static OrangeUpdateReporter getHolderInstance() {
            return InitConfigCenterTask.OrangeUpdateReporter.Holder.getInstance();
        }

        public void reportUpdate(String namespace, Map<String, String> configMap) {
            // 非缓存下发且配置版本变化时上报
            String configVersion = configMap.get("configVersion");
            // Example: configVersion "12" with fromCache "false" passes. fromCache "true", empty
            // or missing, or an empty version, drops the update without touching the stored
            // version.
            String fromCache = configMap.get("fromCache");
            if (!TextUtils.isEmpty(configVersion)
                    && !TextUtils.isEmpty(fromCache)
                    && !TextUtils.equals(fromCache, "true")) {
                boolean versionChanged = saveVersionIfChanged(namespace, configVersion);
                if (versionChanged) {
                    Map<String, String> arg = new HashMap<>();
                    arg.put("namespace", namespace);
                    arg.put("index", configVersion);
                    tracker.trackCustomEvent("orangeUpdate", null, arg);
                }
            }
        }

        /**
         * The stored default is empty and an empty version never reaches here, so the first
         * version seen for a namespace counts as changed. Example: stored "12" and incoming "12"
         * returns false; incoming "13" is written with apply, which saves asynchronously, and
         * returns true.
         */
        private boolean saveVersionIfChanged(String namespace, String configVersion) {
            String oldVersion = prefs.getString(namespace, "");
            boolean change = !TextUtils.equals(oldVersion, configVersion);
            if (change) {
                prefs.edit().putString(namespace, configVersion).apply();
            }
            return change;
        }

        public static class Holder {

            /**
             * Created when Holder is first initialized, which the JVM does once, giving one
             * reporter per process.
             */
            private static final InitConfigCenterTask.OrangeUpdateReporter INSTANCE = new InitConfigCenterTask.OrangeUpdateReporter();

            private Holder() {}

            public static InitConfigCenterTask.OrangeUpdateReporter getInstance() {
                return INSTANCE;
            }
        }
    }
}
