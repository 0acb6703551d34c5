/*
 * Runs after app launch to prepare native library handling. It stores the context, records the app
 * version in shared preferences, starts a background pass over the current config, and subscribes
 * to remote config updates. When the stored version is older than the running one, the saved
 * config file is deleted so that a config from the earlier app version is not reused. A remote
 * update is written and applied only when its version is newer than the one SoConfigContainer
 * holds.
 */
package com.zenvelix.android.so;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.so.config.SoConfig;
import com.zenvelix.android.so.config.SoConfigContainer;
import com.zenvelix.android.so.util.FileUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.Utils;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class ZenvelixSoInit extends AppLaunchedCallback {

    @Override
    public void execute(Context context) {
        ZenvelixSoContext.init(context);
        SharedPreferences sharedPref = context.getSharedPreferences("zenvelix_remote_so", Context.MODE_PRIVATE);
        String previousVersion = sharedPref.getString("app_version", "");
        String currentVersion = Utils.GetAppVersion(context);
        // A missing stored version is treated as a first install: the version is recorded and the
        // config file is not deleted.
        if (previousVersion == null || TextUtils.isEmpty(previousVersion)) {
            //first install
            sharedPref.edit().putString("app_version", currentVersion).apply();
        } else {
            //upgrade
            if (FileUtils.compareVersion(previousVersion, currentVersion) < 0) {
                UniApi.getLogger().d("ZenvelixSo-Init", "new install, remove previous config file");
                sharedPref.edit().putString("app_version", currentVersion).apply();
                // Only an upgrade deletes the file; an equal or lower version leaves both the
                // preference and the file unchanged.
                FileUtils.deleteConfigFile();
            }
        }
        // An empty config makes ZenvelixSoWork check or download every enabled item without loading
        // any.
        GlobalExecutorService.getInstance().execute(new ZenvelixSoWork(""));
        String[] list = new String[1];
        list[0] = "zenvelix_so_android_sync";
        OrangeConfig.getInstance().h(list, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String,String> map) {
                UniApi.getLogger().d("ZenvelixSo-Init", "config update");
                String config = OrangeConfig.getInstance().d(namespace, "");
                if (!TextUtils.isEmpty(config)) {
                    SoConfig newConfig = JSON.parseObject(config, SoConfig.class);
                    SoConfig currentConfig = SoConfigContainer.getInstance().getSoConfig();
                    UniApi.getLogger().d("ZenvelixSo-Init", "need persist: " + newConfig.version + " <> " + currentConfig.version);
                    // Uses the same FileUtils.compareVersion helper as the app version check. A
                    // remote version equal to or older than the current one is neither written nor
                    // applied.
                    if (FileUtils.compareVersion(newConfig.version, currentConfig.version) > 0) {
                        FileUtils.writeConfigFile(config);
                        // The raw config text is handed to ZenvelixSoWork.
                        GlobalExecutorService.getInstance().execute(new ZenvelixSoWork(config));
                    }
                }
            }
        }, false);
    }
}
