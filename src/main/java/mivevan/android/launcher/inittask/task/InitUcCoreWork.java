/*
 * Starts the UC WebView core once per process. It writes a batch of global UC settings and
 * subscribes to h5container config updates for the JS cookie blacklist. It then builds a U4Engine
 * initializer, fed either by a bundled compressed core file or by a download URL read from a
 * solid-info asset, and starts it. When the core reports success, the client callback turns on UC
 * support in WindVane and loads the JSI library. Right after start() returns, the task may also
 * send two core events with WPK app credentials and build details, depending on the h5container
 * wpk_enable flag.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ta.utdid2.device.UTDevice;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.launcher.LauncherUtil;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitUcCoreWork implements InitTask {
    public static final int placeholder = 0;

    /**
     * Shared by every instance, so the whole body runs at most once per process. getAndSet flips
     * it before any work starts, so a later call never retries, even after a failure.
     */
    private static final AtomicBoolean executed = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        // The first caller atomically changes false to true and enters; any concurrent or later
        // caller sees true and returns at once.
        if (!executed.getAndSet(true)) {
            try {
                GlobalSettings.set(SettingKeys.CachePageNumber, 0);
                GlobalSettings.set(SettingKeys.UCCookieType, 1);
                GlobalSettings.set(SettingKeys.EnableSameSiteCookieDegradation, true);
                GlobalSettings.set(SettingKeys.IsInternationalVersion, false);
                GlobalSettings.set(SettingKeys.UBISiVersion, VersionUtils.getVersionName(StaticContext.getContext()));
                GlobalSettings.set(SettingKeys.IsHardwareAC, true);
                GlobalSettings.set(SettingKeys.VideoUseStandardMode, true);
                GlobalSettings.set(SettingKeys.SdkInitFailedAndFallbackSystem, true);
                // The settings below must be in GlobalSettings before the initializer is built and
                // started further down, because they are written first in this method.
                GlobalSettings.set(SettingKeys.SdkInitWebViewMaxWaitMillis, 1);
                GlobalSettings.set(SettingKeys.SdkEnableReuseLastCore, true);
                Context appContext = StaticContext.getContext();
                // The corruption detector is on only in the main process, where the Android
                // process name equals the package name; in secondary processes the comparison is
                // false.
                GlobalSettings.set(SettingKeys.SdkEnableCorruptionDetector, TextUtils.equals(appContext.getPackageName(), LauncherUtil.getProcessName(appContext)));
                GlobalSettings.set(SettingKeys.PrivateDataDirSuffix, "1");
                GlobalSettings.set(SettingKeys.RenderProcMode, 1);
                GlobalSettings.set(SettingKeys.GpuProcMode, 2);

                // 配置更新时把 Cookie 黑名单同步给 UC 内核
                UniApi.getConfigCenter().addConfigsListener("h5container", new ConfigsUpdateCallback() {
                    @Override
                    public void onConfigUpdate(String name, Map<String, String> configs) {
                        // Re-reads the value from the config center instead of using the configs
                        // map passed in. An empty or missing value leaves the previously set
                        // blacklist untouched rather than clearing it.
                        String cookieBlackList = UniApi.getConfigCenter().getString("h5container", "cookie_black_list", "");
                        if (!TextUtils.isEmpty(cookieBlackList)) {
                            UniApi.getLogger().d("InitUcCoreWork", "set cookie black list = " + cookieBlackList + " to uc");
                            GlobalSettings.set(SettingKeys.CookiesBlacklistForJs, cookieBlackList);
                        }
                    }
                }, true);

            } catch (Throwable e) {
                // Any failure while applying settings is only logged, so core start-up below still
                // runs with whatever settings were applied.
                UniApi.getLogger().e("InitUcCoreWork", e.getMessage(), e);
            }


            Context appContext = StaticContext.getContext();
            // If the bundled compressed core file exists, it is handed to the initializer
            // directly; otherwise a download URL is looked up in the solid-info assets.
            File privateSo = U4Engine.getInnerCompressedFilePath(appContext);
            U4Engine.Initializer initializer = U4Engine.createInitializer();
            if (!privateSo.exists()) {
                String url = null;
                String solidInfos = null;

                Context assetContext = StaticContext.getContext();
                String[] solidInfoFiles = new String[]{"solid-info-arm64-v8a.json", "solid-info-armeabi-v7a.json"};
                // 从 assets 中读取第一个可用的 solid-info 配置
                for (int i = 0, n = Arrays.asList(solidInfoFiles).size(); i < n; i++) {
                    try (InputStream inputStream = assetContext.getAssets().open(solidInfoFiles[i]);) {
                        if (inputStream == null) {
                            continue;
                        }
                        solidInfos = FileUtil.readString(inputStream);
                        break;
                    } catch (IOException e) {
                        continue;
                    }
                }

                if (solidInfos != null) {
                    // Expects a JSON object with a soGroups array. A missing array simply leaves
                    // url null.
                    JSONArray soGroups = JSON.parseObject(solidInfos).getJSONArray("soGroups");
                    if (soGroups != null) {
                        // Scans the groups for one named uc_core and takes the url of its first
                        // soItemList entry. It stops only on a non-empty url. For example, if the
                        // first uc_core group's first item has url "" and a later uc_core group
                        // has url "u", url ends as "u".
                        for (int i = 0; i < soGroups.size(); i++) {
                            JSONObject soGroup = soGroups.getJSONObject(i);
                            if (soGroup == null) {
                                continue;
                            }
                            if (TextUtils.equals(soGroup.getString("name"), "uc_core")) {
                                JSONArray soItemList = soGroup.getJSONArray("soItemList");
                                if (soItemList != null && soItemList.size() > 0) {
                                    JSONObject soItem = soItemList.getJSONObject(0);
                                    if (soItem != null) {
                                        url = soItem.getString("url");
                                        if (!TextUtils.isEmpty(url)) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // With no url and no compressed file, the initializer is started with neither
                // source set.
                if (!TextUtils.isEmpty(url)) {
                    UniApi.getLogger().d("InitUcCoreWork", url);
                    initializer.setUrl(url);
                }
            } else {
                UniApi.getLogger().d("InitUcCoreWork", privateSo.getAbsolutePath());
                initializer.setCompressedFile(privateSo);
            }


            // The auth key comes from the manifest meta-data entry UCSDKAppKey.
            initializer.setContext(appContext)
                    .setAuthKey(MetaData.getMetaValue("UCSDKAppKey"))
                    .setClient(new U4Engine.InitializerClient() {

                        @Override
                        public boolean onExtractStart(File engineFolder, File privatePath) {
                            return true;
                        }

                        @Override
                        public void onExtractFinish(File engineFolder) {
                            UniApi.getLogger().d("InitUcCoreWork", "onExtractFinish");
                        }

                        @Override
                        public void onSuccess(IRunningCoreInfo info) {
                            UniApi.getLogger().d("InitUcCoreWork", "onSuccess");

                            // WindVane is told UC is available before the JSI library is loaded.
                            WVCore.getInstance().setUCSupport(true);
                            if (WebView.getCoreType() == 3) {
                                // GlobalConfig.context is filled with the application before
                                // WVCore's path lookup, so it is non-null from this point on.
                                if (GlobalConfig.context == null) {
                                    GlobalConfig.context = StaticContext.getApplication();
                                }
                                String ucPath = WVCore.getInstance().getV8SoPath();
                                if (TextUtils.isEmpty(ucPath)) {
                                    UniApi.getLogger().e("InitUcCoreWork", "ucPath is null");
                                } else {
                                    // The JSI path is derived from the V8 library path by swapping
                                    // the file name. For example, /x/lib/libwebviewuc.so becomes
                                    // /x/lib/libjsi.so. A path without that name is passed on
                                    // unchanged.
                                    String jsiSoPath = ucPath.replace("libwebviewuc.so", "libjsi.so");
                                    UniApi.getLogger().d("InitUcCoreWork", "loadJsiSo: " + jsiSoPath);
                                    U4Engine.loadJsiSo(StaticContext.getContext(), null, new File(jsiSoPath));
                                }
                            } else {
                                UniApi.getLogger().d("InitUcCoreWork", "loadJsiSo");
                                // For any core type other than 3, loadJsiSo is called with a null
                                // file.
                                U4Engine.loadJsiSo(StaticContext.getContext(), null, null);
                            }
                        }


                        @Override
                        public void onFailed(IRunningCoreInfo info) {
                            UniApi.getLogger().d("InitUcCoreWork", "onFailed");
                        }

                        @Override
                        public void onDexReady(ClassLoader loader) {
                            UniApi.getLogger().d("InitUcCoreWork", "onDexReady");
                        }

                        @Override
                        public void onNativeReady(File file) {
                            UniApi.getLogger().d("InitUcCoreWork", "onNativeReady");
                        }

                        @Override
                        public void onInitStart(IRunningCoreInfo info) {
                            UniApi.getLogger().d("InitUcCoreWork", "onInitStart InitUcCoreWork in launcher_ebk");
                        }


                    }).start();

            // The flag defaults to false, so without an explicit config both core events below are
            // skipped.
            boolean wpkEnable = UniApi.getConfigCenter().getBoolean("h5container", "wpk_enable", false);
            if (!wpkEnable) {
                UniApi.getLogger().w("prepareWPKSDK", "wpkEnable=false");
                return;
            }
            // The values start as empty strings, become null when the manifest has no meta-data,
            // and stay empty if the package lookup throws. All three cases reach the fallback
            // checks below.
            String appid = "", appSecret = "";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);


                Bundle bundle = applicationInfo.metaData;
                if (bundle == null) {
                    appid = null;
                    appSecret = null;
                } else {
                    appid = applicationInfo.metaData.getString("uc_wpk_appid");
                    appSecret = applicationInfo.metaData.getString("uc_wpk_app_secret");
                }
            } catch (Exception e) {
                UniApi.getLogger().w("prepareWPKSDK", "not found wpk config");
            }

            // TextUtils.isEmpty treats null and "" alike, so every missing value is replaced by a
            // fixed string before sending.
            if (TextUtils.isEmpty(appid)) {
                appid = "YOUR_WPK_APP_ID";
            }
            if (TextUtils.isEmpty(appSecret)) {
                appSecret = "YOUR_WPK_APP_SECRET";
            }
            Map<String, Object> props = new HashMap<>();
            props.put("context", context);
            props.put("appid", appid);
            props.put("app_secret", appSecret);
            props.put("record_accumulation_time", 3);

            // Sends the WPK settings map: the context, the app id, the app secret and an
            // accumulation time of 3.
            UCCore.notifyCoreEvent(13, props);


            // A second map is sent with event 15: bver is the version name, bserial is the
            // build_id string resource when present, and uid comes from UTDevice.b.
            Map<String, String> shuFeiInfoMap = new HashMap<>();
            shuFeiInfoMap.put("bver", VersionUtils.getVersionName(context));

            try {
                Resources resources = context.getResources();
                // getIdentifier returns 0 when no build_id string exists; getString(0) then throws
                // and is caught below, so bserial is simply left out.
                String buildId = resources.getString(resources.getIdentifier("build_id", "string", context.getPackageName()));
                if (!TextUtils.isEmpty(buildId)) {
                    shuFeiInfoMap.put("bserial", buildId);
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("prepareWPKSDK", e);
            }

            shuFeiInfoMap.put("uid", UTDevice.b(context));
            UCCore.notifyCoreEvent(15, shuFeiInfoMap);


        }
    }
}
