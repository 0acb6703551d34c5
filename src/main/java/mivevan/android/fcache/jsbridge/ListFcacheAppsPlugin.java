/*
 * A debug bridge call that lists each package in the packages config. For each one it reports the
 * version that applies to this app, whether that version is cached locally, and, for cached
 * packages, a file tree. Any throwable is logged and answered with error -1.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManager;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_list_fcache_apps", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class ListFcacheAppsPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        try {
            JSONArray appsJSONArray = new JSONArray();
            ConfigManager configManager = FCache.getConfigManager();
            PackagesConfig packagesConfig = configManager.getPackagesConfig();
            for (PackagesConfig.App app : packagesConfig.apps) {

                String appName = app.n;
                String appVersion = app.v;
                // When appMatch exists and its appv range matches, appMatch.v replaces the default
                // version. For example, with v "1" and appMatch.v "2" in range, version "2" is
                // checked and reported.
                if (app.appMatch != null) {
                    if (PackageManager.isVersionInRange(app.appMatch.appv)) {
                        appVersion = app.appMatch.v;
                    }
                }

                // The cache check uses the chosen version, so a package cached only under its
                // other version shows as not cached.
                boolean isPackageCached = PackageManager.isPackageCached(appName, appVersion, app.type);

                JSONObject appJSONObject = new JSONObject();
                appJSONObject.put("name", appName);
                appJSONObject.put("version", appVersion);
                // status is 1 when cached and 0 otherwise. The files tree is added only when
                // status is 1.
                appJSONObject.put("status", isPackageCached ? 1 : 0);

                if (isPackageCached) {
                    JSONObject packageTree = PackageManagerImpl.buildPackageTree(appName, appVersion, app.type);
                    appJSONObject.put("files", packageTree);
                }

                appsJSONArray.add(appJSONObject);
            }

            FLog.logDebug("ListFcacheAppsPlugin", appsJSONArray.toJSONString());
            CallBackResult callBackResult = new CallBackResult();
            // Replies with one object per config entry under "apps", or an empty array if the
            // config lists no apps.
            callBackResult.addData("apps", appsJSONArray);
            callBackContext.success(callBackResult);
            return true;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("ListFcacheAppsPlugin", throwable.getMessage(), throwable);
            callBackContext.error("-1", throwable.getMessage(), true);
            return false;
        }
    }

}
