/*
 * A debug bridge call that loads a master config from the given url and registers a collector for
 * per-package results. Then, on the global executor, it reloads the config, starts app downloads
 * and turns on debug mode. Each reported result is added to the collector's array, which is sent
 * back under "apps" when onFinish runs. It answers -2 when no master config is loaded and -3 on
 * any throwable during setup.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.ConfigManagerImpl;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.PackageManagerImpl;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.download.FullTaskUpdateCallback;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import app.bridge.JsonPairFactory;

@JsApiMetaData(method = "debug_update_main_control", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class UpdateMainControlPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        try {

            String masterUrl = params.getString("url");
            // The master config is loaded on the calling thread, before anything is scheduled.
            MasterConfig masterConfig = ConfigManagerImpl.loadMasterConfig(masterUrl);
            if (masterConfig != null) {
                // collects the per-package results and reports them once all downloads are done
                MonitorUtil.setFullTaskCallback(new FullTaskUpdateCallback() {

                    // One array is shared by all onResult calls for this request and replied with
                    // as a whole in onFinish.
                    JSONArray results = new JSONArray();

                    @Override
                    public void onResult(String name, String from, boolean suc, String ecode) {

                        // Each entry holds the name, the from version and suc. ecode is added only
                        // for failures, and may be "".
                        JSONObject jsonObject = JsonPairFactory.pairsOf("name", name, "from", from);
                        jsonObject.put("suc", suc);
                        if (!suc)
                            jsonObject.put("ecode", ecode);
                        results.add(jsonObject);
                    }

                    @Override
                    public void onFinish() {
                        CallBackResult callBackResult = new CallBackResult();
                        callBackResult.addData("apps", results);
                        callBackContext.success(callBackResult);
                    }
                });

                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Locks on ConfigManager.class, so this reload and download run one at a
                        // time with any other code that locks the same class.
                        synchronized (ConfigManager.class) {
                            ConfigManager configManager = FCache.getConfigManager();

                            if (masterConfig != null) {
                                configManager.fetchAndReloadConfig(masterConfig);
                                // A new PackageManagerImpl is built over the reloaded manager so
                                // the downloads use the new config.
                                PackageManagerImpl packageManager = new PackageManagerImpl(configManager);
                                packageManager.downloadApp();
                                // Debug mode is switched on after downloadApp returns.
                                configManager.setDebugMode(true);
                            } else {
                                callBackContext.error("-1", "masterConfig == null");
                            }
                        }

                    }

                });

            } else {
                // A null master config from loadMasterConfig is reported as -2 and nothing is
                // scheduled.
                callBackContext.error("-2", "网络错误");
            }
            return true;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("UpdateMainControlPlugin", throwable.getMessage(), throwable);
            callBackContext.error("-3", throwable.getMessage(), true);
            return false;
        }
    }

}
