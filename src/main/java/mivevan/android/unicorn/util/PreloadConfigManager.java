/*
 * Keeps two remotely fetched configuration sets, a multi-tab list and SSR preload settings, in
 * memory and as JSON cache files under the app cache directory. The singleton's constructor
 * registers two config-center listeners that call requestDataFromMtop, then loads the cached SSR
 * file into ConfigManager and rebuilds the RequestManager manifest. requestDataFromMtop reads rid
 * lists from ConfigHelper and sends one signed mtop request through FusionBus. When it finishes,
 * the reply is parsed on a background thread, refilling multiTabConfig, rewriting both files and
 * pushing the merged SSR config to ConfigManager. getMultiTabConfig lazily fills multiTabConfig
 * from its file on first use.
 */
package mivevan.android.unicorn.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.RequestManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

public class PreloadConfigManager {
    private static final String TAG = "PreloadConfigManager";
    private static PreloadConfigManager instance;
    /**
     * Resolved when the class is initialised, so StaticContext must already hold the Application
     * by then.
     */
    private static final File multiTabFile = new File(StaticContext.getApplication().getCacheDir(), "multi_tab.json");
    private static final File ssrPreloadFile = new File(StaticContext.getApplication().getCacheDir(), "ssr_preload.json");
    /**
     * Shared between callers of getMultiTabConfig and the background thread that refills it after
     * a request. It is cleared in place, so holders of the returned array see the refresh, and see
     * an empty array between the clear and the re-adds.
     */
    private static volatile JSONArray multiTabConfig;

    public static PreloadConfigManager getInstance() {
        if (instance == null) {
            instance = new PreloadConfigManager();
        }
        return instance;
    }

    private PreloadConfigManager() {
        // 监听 URC 变更
        UniApi.getConfigCenter().registerListener("zenvelix_unicorn", "", "", new ConfigUpdateCallback() {
            @Override
            public void update(String value) {
                requestDataFromMtop();
            }
        });
        // Tracks the last seen update_time in preferences. The first value seen is only stored; a
        // later differing value triggers a refresh and is stored with a synchronous commit; an
        // equal value does nothing.
        UniApi.getConfigCenter().registerListener("ssr_preload_publish", "update_time", "", new ConfigUpdateCallback() {
            @Override
            public void update(String publishTime) {
                SharedPreferences sp = FSharedPreferences.getTripPreferences();
                String storedPublishTime = sp.getString("ssr_preload_publish_time", "");
                if (TextUtils.isEmpty(storedPublishTime)) {
                    sp.edit().putString("ssr_preload_publish_time", publishTime).apply();
                } else if (!TextUtils.equals(publishTime, storedPublishTime)) {
                    // 配置有变化
                    requestDataFromMtop();
                    sp.edit().putString("ssr_preload_publish_time", publishTime).commit();
                }
            }
        });

        // Restores the last saved SSR config at start-up; a failure to read or parse is logged and
        // the listeners stay registered.
        try {
            String fileContent = FileUtil.readFile(ssrPreloadFile.getAbsolutePath());
            JSONObject jsonObject = JSON.parseObject(fileContent);
            ConfigManager.getInstance().setHCConfig(jsonObject);
            RequestManager.getInstance().buildManifest();
        } catch (Exception e) {
            LogHelper.e("PreloadConfigManager", e.getMessage(), e);
        }
    }

    //获取多tab配置
    public JSONArray getMultiTabConfig() {
        try {
            if (multiTabConfig == null) {
                // The array is assigned before the file is read, so a read or parse failure leaves
                // it empty and later calls do not retry the file.
                multiTabConfig = new JSONArray(Collections.synchronizedList(new ArrayList<>()));
                if (multiTabFile.exists()) {
                    // 文件存在，读取文件中的配置
                    String fileContent = FileUtil.readFileText(multiTabFile.getAbsolutePath(), StandardCharsets.UTF_8.toString());
                    JSONArray jsonArray = JSON.parseArray(fileContent);
                    // 解析结果不为空
                    if (jsonArray != null) {
                        multiTabConfig.addAll(jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e("PreloadConfigManager", e.getMessage(), e);
        }

        return multiTabConfig;
    }


    public void requestDataFromMtop() {
        ArrayList<String> rids = new ArrayList<>();
        // 多 tab 配置
        final List<String> multiTabRids = new ArrayList<>();
        // A comma-separated rid list, e.g. "a,b" becomes [a, b]. An empty value means no multi-tab
        // rids, so the in-memory list and its file are dropped.
        String multiTabRidsStr = ConfigHelper.getString("multi_tab_rids", "");
        if (!TextUtils.isEmpty(multiTabRidsStr)) {
            multiTabRids.addAll(Arrays.asList(multiTabRidsStr.split(",")));
            rids.addAll(multiTabRids);
        } else {
            // 无 rid，缓存文件无效，清空缓存
            if (multiTabConfig != null) {
                multiTabConfig.clear();
            }
            multiTabFile.delete();
        }

        // SSR 预渲染配置
        final List<String> ssrPreloadRids = new ArrayList<>();
        String ssrPreloadRidsStr = ConfigHelper.getString("ssr_preload_rids", "");
        if (!TextUtils.isEmpty(ssrPreloadRidsStr)) {
            ssrPreloadRids.addAll(Arrays.asList(ssrPreloadRidsStr.split(",")));
            rids.addAll(ssrPreloadRids);
        } else {
            // 无 rid，缓存文件无效，清空缓存
            ssrPreloadFile.delete();
        }

        // With neither list configured nothing is requested and the deleted caches stay empty.
        if (rids.size() == 0) {
            return;
        }

        String requestRids = TextUtils.join(",", rids);
        LogHelper.d("PreloadConfigManager", "requestRids: %s", requestRids);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("rids", requestRids);
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setService("networkService");
        fusionMessage.setActor("mtop_normal_sign");
        fusionMessage.setParam("api", "mtop.trip.fcecore.api.mget");
        fusionMessage.setParam("v", "2.0");
        fusionMessage.setParam("data", hashMap);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                // A failed request only logs, so the existing in-memory config and cache files
                // stay as they were.
                String responseData = String.valueOf(msg.getResponseData());
                LogHelper.d(PreloadConfigManager.TAG, "requestData.onFailed：" + responseData);
            }

            @Override
            public void onFinish(final FusionMessage msg) {
                // Parsing, file writes and config updates run off the callback thread via
                // CompletableFuture.runAsync; exceptions there are only logged.
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSON.parseObject(String.valueOf(msg.getResponseData()));
                            if (jsonObject != null && jsonObject.containsKey("data")) {
                                if (multiTabConfig != null) {
                                    multiTabConfig.clear();
                                } else {
                                    multiTabConfig = new JSONArray(Collections.synchronizedList(new ArrayList<>()));
                                }

                                // Expected reply shape: data.data maps each rid to an object with
                                // a success string and a data payload; only entries whose success
                                // is "true" are used.
                                JSONObject data = jsonObject.getJSONObject("data").getJSONObject("data");
                                JSONObject hcConfigs = new JSONObject();
                                for (String key : data.keySet()) {
                                    JSONObject dataObj = data.getJSONObject(key);
                                    LogHelper.d(PreloadConfigManager.TAG, "requestDataFromMtop: " + key + "， " + dataObj.toJSONString());
                                    if ("true".equals(dataObj.getString("success"))) {
                                        JSONObject content = dataObj.getJSONObject("data");
                                        // A rid found in both lists counts as multi-tab only,
                                        // since that check comes first; rids in neither list are
                                        // ignored.
                                        if (multiTabRids.contains(key)) {
                                            multiTabConfig.add(content);

                                        } else if (ssrPreloadRids.contains(key)) {
                                            // Arrays from all SSR rids are concatenated under the
                                            // same two keys. Both keys exist once any SSR rid
                                            // succeeds, even if its payload lacks them.
                                            if (hcConfigs.getJSONArray("ssr_preload_config") == null) {
                                                hcConfigs.put("ssr_preload_config", new JSONArray());
                                            }
                                            JSONArray configArray = content.getJSONArray("ssr_preload_config");
                                            if (configArray != null) {
                                                hcConfigs.getJSONArray("ssr_preload_config")
                                                        .addAll(configArray);
                                            }

                                            if (hcConfigs.getJSONArray("ssr_preload_urls") == null) {
                                                hcConfigs.put("ssr_preload_urls", new JSONArray());
                                            }
                                            JSONArray urlArray = content.getJSONArray("ssr_preload_urls");
                                            if (urlArray != null) {
                                                hcConfigs.getJSONArray("ssr_preload_urls")
                                                        .addAll(urlArray);
                                            }

                                        }
                                    }
                                }

                                // Both files are rewritten after every reply that has a data key,
                                // even when no rid succeeded, which leaves an empty array and an
                                // empty object on disk.
                                FileUtil.writeFile(multiTabConfig.toJSONString().getBytes(StandardCharsets.UTF_8), multiTabFile);
                                FileUtil.writeFile(hcConfigs.toJSONString().getBytes(StandardCharsets.UTF_8), ssrPreloadFile);

                                // 更新缓存
                                ConfigManager.getInstance().setHCConfig(hcConfigs);
                                // The manifest is rebuilt after the new SSR config is set, then an
                                // SSR check runs with a null spm.
                                RequestManager.getInstance().buildManifest();
                                RequestManager.getInstance().checkSSR(null);
                            }

                        } catch (Exception e) {
                            LogHelper.e("PreloadConfigManager", e.getMessage(), e);
                        }
                    }
                });
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
    }


}
