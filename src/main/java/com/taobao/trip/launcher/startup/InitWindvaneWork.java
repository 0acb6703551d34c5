/*
 * Sets up the WindVane web container and UC core at app launch. execute runs four steps in a fixed
 * sequence: a one-time removal of the old ucmsdk directory guarded by a preference flag, WindVane
 * initialization with an environment chosen from EnvironmentManager, registration of the JS
 * bridge, API, debug and monitor parts, and reporting of WPK credentials and build info to UCCore.
 * Several steps catch and log their own failures so the later steps still run. Each method first
 * hands its call to $ipChange when that field is set.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.PhoneInfo;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.util.HashMap;

public class InitWindvaneWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-271804779);
    }

    @Override
    public void execute(Context context) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // Order matters: removeOldUcCore() deletes the old ucmsdk directory before initWindVane()
        // sets up WindVane, and initWindVaneExtraParams() and prepareWPKSDK() run after that setup.
        removeOldUcCore(context);
        initWindVane(context);
        initWindVaneExtraParams(context);
        prepareWPKSDK(context);
    }

    private void removeOldUcCore(Context context) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            SharedPreferences defaultSharedPreferences = FSharedPreferences.getDefaultSharedPreferences();
            // The flag makes the deletion happen once: the first launch deletes the directory and
            // sets the flag, and later launches read true and skip it.
            if (!defaultSharedPreferences.getBoolean("remove_old_uc_core1", false)) {
                File dir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
                TLog.d("InitApp", "removeOldUcCore: " + dir.getAbsolutePath());
                FileUtil.delete(dir);
                // commit() writes synchronously, so the flag is stored before WindVane setup
                // starts. getDir creates the directory if it is absent, so the delete runs even
                // when nothing was there.
                defaultSharedPreferences.edit().putBoolean("remove_old_uc_core1", true).commit();
                return;
            }
            return;
        }
        change.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
    }

    private void initWindVane(Context context) {
        EnvEnum envEnum;
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            // When WindVaneSDK.b() returns true, only the upload service is registered with
            // WVCamera, and the environment and parameter setup below is skipped.
            if (WindVaneSDK.b()) {
                WVCamera.a(TBUploadService.class);
                return;
            }
            IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
            EnvironmentManager.EnvConstant envConstant = null;
            if (environment != null) {
                envConstant = environment.getEnvironmentName();
            } else {
                TLog.e("InitApp", "windvane init ,Environment is null");
            }
            // DAILY and DAILY2 map to EnvEnum.DAILY and PRECAST maps to PRE. Anything else maps to
            // ONLINE, including the null envConstant left by a missing environment.
            if (envConstant == EnvironmentManager.EnvConstant.DAILY || envConstant == EnvironmentManager.EnvConstant.DAILY2) {
                envEnum = EnvEnum.DAILY;
                TLog.d("InitApp", "windvane are in daily");
            } else if (envConstant == EnvironmentManager.EnvConstant.PRECAST) {
                envEnum = EnvEnum.PRE;
                TLog.d("InitApp", "windvane are in precast");
            } else {
                envEnum = EnvEnum.ONLINE;
                TLog.d("InitApp", "windvane are in release");
            }
            WindVaneSDK.a(envEnum);
            boolean debugable = Utils.isDebugable(context);
            // Debug mode is on only for a non-online environment in a debuggable build. For
            // example, DAILY with a debuggable app gives true, while ONLINE gives false whatever
            // the build.
            WindVaneSDK.a((envEnum != EnvEnum.ONLINE) && debugable);
            WVAppParams appParams = new WVAppParams();
            // If the IMEI or IMSI read throws, the catch logs a warning and leaves those fields
            // unset, so startup continues.
            try {
                appParams.b = PhoneInfo.getImei(context);
                appParams.c = PhoneInfo.getImsi(context);
            } catch (Throwable e) {
                TLog.w("InitApp", "initWindVane in login , get imei/imsi error");
            }
            try {
                // If environment was null, these calls throw NullPointerException. The catch logs
                // it and leaves the app key and TTID unset.
                appParams.e = environment.getAppKey();
                appParams.a = environment.getTTID();
            } catch (Throwable e) {
                TLog.e("InitApp", "initWindVane in login , environment is null");
            }
            appParams.i = new String[2];
            appParams.h = Utils.GetAllAppVersion(context);
            appParams.g = "LX";
            try {
                // A failing WindVane init is only logged; the camera registration and UC option
                // below still run.
                WindVaneSDK.a(context, appParams);
            } catch (Throwable e) {
                TLog.e("InitApp", "initWindVane failed in login", e);
            }
            WVCamera.a(TBUploadService.class);
            UCCore.setGlobalOption("adapter_build_version", Utils.GetAllAppVersion(context));
            return;
        }
        change.ipc$dispatch("b.(Landroid/content/Context;)V", new Object[]{this, context});
    }

    private void initWindVaneExtraParams(Context context) {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            try {
                // All four registrations share one catch, so a throw in one of them skips the ones
                // after it.
                WVJsBridge.b().c();
                WVAPI.a();
                WVDebug.a();
                WVMonitor.init();
            } catch (Throwable e) {
                TLog.e("InitApp", "initWindVaneExtraParams" + e);
            }
        } else {
            change.ipc$dispatch("c.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    private static void prepareWPKSDK(Context context) {
        String appId;
        String appSecret;
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            String configuredAppId = null;
            try {
                // If metaData is null or the lookup fails, the catch sets appSecret to null and
                // configuredAppId stays null, so the built-in values below are used for both.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                configuredAppId = applicationInfo.metaData.getString("uc_wpk_appid");
                appSecret = applicationInfo.metaData.getString("uc_wpk_app_secret");
            } catch (Exception e) {
                appSecret = null;
                TLog.w("prepareWPKSDK", "not found wpk config");
            }
            // Fall back to built-in WPK credentials when the manifest has none
            if (TextUtils.isEmpty(configuredAppId)) {
                appId = "YOUR_WPK_APP_ID";
            } else {
                appId = configuredAppId;
            }
            if (TextUtils.isEmpty(appSecret)) {
                appSecret = "YOUR_WPK_APP_SECRET";
            }
            HashMap wpkParams = new HashMap();
            wpkParams.put("context", context);
            wpkParams.put("appid", appId);
            wpkParams.put("app_secret", appSecret);
            wpkParams.put("record_accumulation_time", 3);
            // The WPK settings are sent to UC core as one event before the build info is sent as a
            // separate event.
            UCCore.notifyCoreEvent(13, wpkParams);
            HashMap buildParams = new HashMap();
            buildParams.put("bver", Utils.GetAllAppVersion(context));
            Resources resources = context.getResources();
            // build_id is looked up by name at run time, and the result is added as bserial only
            // when the resolved string is non-empty.
            String buildId = resources.getString(resources.getIdentifier("build_id", "string", context.getPackageName()));
            if (!TextUtils.isEmpty(buildId)) {
                buildParams.put("bserial", buildId);
            }
            UCCore.notifyCoreEvent(15, buildParams);
            return;
        }
        // This method is static, so the dispatch array carries only the context and no instance.
        change.ipc$dispatch("d.(Landroid/content/Context;)V", new Object[]{context});
    }
}
