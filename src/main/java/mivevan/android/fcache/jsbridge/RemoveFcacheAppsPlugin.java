/*
 * A debug bridge call that deletes the apps, fcaches and combo_cache directories under the fcache
 * cache dir and then replies with success.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@JsApiMetaData(method = "debug_remove_fcache_apps", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class RemoveFcacheAppsPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        // These are the same apps and fcaches folders that package unzipping writes into.
        File appsFile = new File(FCacheUtil.getCacheDir(), "apps");
        FileUtil.deleteRecursively(appsFile);

        File fcachesFile = new File(FCacheUtil.getCacheDir(), "fcaches");
        FileUtil.deleteRecursively(fcachesFile);

        File comboFile = new File(FCacheUtil.getCacheDir(), "combo_cache");
        FileUtil.deleteRecursively(comboFile);

        // Success is sent once all three delete calls return; their results are not checked.
        callBackContext.success();

        return true;
    }

}
