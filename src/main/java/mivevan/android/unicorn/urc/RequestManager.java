/*
 * Keeps resource-cache state up to date from three gateway requests and applies what they return.
 * Each request is built by buildFusionMessage and dispatched through FusionBus. Its reply is
 * unwrapped by parseMtopResponse, mostly on a CompletableFuture worker, before it reaches
 * ResourceManager and ConfigManager. Manifest URLs and precache data are also written to files
 * under the cache directory, and the constructor reads them back so the previous results apply
 * before any reply arrives. A config-center listener fires all three requests, while checkSSR and
 * buildManifest are separate public entry points driven by ConfigManager's HC config.
 */
package mivevan.android.unicorn.urc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.logger.AppLogger;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.util.UrlKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java9.util.concurrent.CompletableFuture;

/**
 * Only one instance exists: the constructor is private and the instance is created through Holder
 * and getInstance.
 */
public class RequestManager {
    /**
     * Created with the instance and used by every callback and worker task below.
     */
    AppLogger logger = URCLogger.getLogger();

    /**
     * Holds the last manifest URL list received. The constructor reads it back on the next start.
     */
    static final File manifestUrlsFile;
    private static final File precacheFile;

    /**
     * The "data" object of the last successful precache reply, or the copy loaded from
     * precacheFile. It is replaced as a whole on a worker thread, then read by getPageBlackList,
     * applyDataIntercepts and broadcastDisabledPages.
     */
    private JSONObject preCacheData;
    /**
     * The last manifest URL array, from disk at construction or from a newer reply.
     */
    JSONArray manifestUrls;

    static {
        // Runs at class load, so StaticContext must already hold a context by then. Both files
        // live in the same "urc" subfolder of the app cache directory.
        File cacheDir = new File(StaticContext.getContext().getCacheDir(), "urc");
        precacheFile = new File(cacheDir, "precache.json");
        manifestUrlsFile = new File(cacheDir, "manifest_urls.json");
    }

    /**
     * Wraps a gateway function name and its arguments into one signed network message. The
     * arguments travel as a JSON string under "fcData", inside the "data" parameter next to
     * "fcGroup" and "fcName".
     */
    private FusionMessage buildFusionMessage(String api, Map<String, String> params) {
        String appName = MetaData.getMetaValue("urcAppName");
        // A missing or empty "urcAppName" meta value falls back to a fixed default name.
        if (TextUtils.isEmpty(appName)) {
            appName = "zenvelix";
        }
        Map<String, String> fcData = new HashMap<>();
        fcData.put("app", appName);
        // putAll runs after "app" is set, so a caller entry keyed "app" would replace it. With
        // null params, fcData holds only the app name.
        if (params != null) {
            fcData.putAll(params);
        }
        Map<String, String> data = new HashMap<>();
        data.put("fcGroup", "fl-buy");
        data.put("fcName", api);
        data.put("fcData", JSON.toJSONString(fcData));
        FusionMessage message = new FusionMessage();
        message.setService("networkService");
        message.setActor("mtop_normal_sign");
        message.setParam("api", "mtop.trip.serverless.api.gateway");
        message.setParam("v", "2.0");
        message.setParam("data", data);
        return message;
    }

    /**
     * Asks the gateway for the current page-to-manifest URL list. It keeps the list in memory and
     * on disk, then passes it to parseManifestUrls with isInit false.
     */
    private void requestManifestUrls() {
        FusionMessage message = buildFusionMessage("resourceCacheHandler-getUpdatedManifest", null);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                logger.debug("request", "requestManifestUrls: " + message.getParamsForJsonString());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                String responseData = String.valueOf(fusionMessage.getResponseData());
                // Parsing, file writing and the follow-up work run on a worker, not on the thread
                // that delivers onFinish.
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject responseJson = parseMtopResponse(responseData);
                        if (responseJson != null) {
                            JSONArray urlsJson = responseJson.getJSONArray("data");
                            if (urlsJson != null) {
                                // Only a reply whose model holds a "data" array replaces the list.
                                // A failed or empty reply leaves the previous list and file as
                                // they were.
                                manifestUrls = urlsJson;
                                FileUtil.writeBytesToFile(manifestUrls.toJSONString().getBytes(), manifestUrlsFile);
                                parseManifestUrls(urlsJson, false);
                            }
                        }
                    }
                });
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * Registers each page URL with its manifest URL in ConfigManager, then downloads manifests
     * flagged needFetch. The loop runs on a worker thread, so callers return at once.
     */
    final void parseManifestUrls(JSONArray urlsJson, boolean isInit) {
        logger.debug("request", "parseManifestUrls: " + urlsJson.toJSONString());
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < urlsJson.size(); i++) {
                    JSONObject urlObj = urlsJson.getJSONObject(i);
                    String url = urlObj.getString("pageUrl");
                    String manifestUrl = urlObj.getString("manifestUrl");
                    // Each entry is registered, whether or not it needs fetching.
                    ConfigManager.getInstance().addManifestUrl(url, manifestUrl);
                    boolean needFetch = urlObj.getBooleanValue("needFetch");
                    if (needFetch) {
                        CacheManifest oldManifest = ResourceManager.getInstance().getCacheManifest(url);
                        // With isInit true (the disk copy at startup), a manifest is fetched only
                        // if none is cached yet. With false (a fresh reply), every needFetch entry
                        // is fetched again. Example: a cached page with needFetch true is skipped
                        // at startup but re-downloaded after requestManifestUrls.
                        if (oldManifest == null || !isInit) {
                            ResourceManager.getInstance().downloadManifestWithUrlSync(url, oldManifest);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the list of pages to force-update since the last stored request time, and hands any
     * list to handleForceUpdate.
     */
    private void requestForceUpdate() {
        final SharedPreferences sharedPreferences = FSharedPreferences.getTripPreferences();
        // Before the first stored update the time parameter is "0".
        String time = sharedPreferences.getString("urc_force_update_time", "0");
        // Captured before dispatch, so the next request asks from the moment this one was sent,
        // not from when its reply came back.
        final String requestTime = String.valueOf(System.currentTimeMillis());
        Map<String, String> timeParams = new HashMap<>();
        timeParams.put("time", time);
        FusionMessage message = buildFusionMessage("resourceCacheHandler-getForceUpdate", timeParams);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                logger.debug("request", "requestForceUpdateData: " + message.getParamsForJsonString());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                String responseData = String.valueOf(fusionMessage.getResponseData());
                JSONObject responseJson = parseMtopResponse(responseData);
                if (responseJson != null) {
                    final JSONArray urlsJson = responseJson.getJSONArray("forceUpdateList");
                    if (urlsJson != null) {
                        // Saved only when a list came back, and saved with commit, which writes
                        // synchronously. A failed reply keeps the older time, so the next request
                        // covers the same span again.
                        sharedPreferences.edit().putString("urc_force_update_time", requestTime).commit();
                        handleForceUpdate(urlsJson);
                    }
                }
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * Sends one local "URCPageDisabledEvent" broadcast per blacklist entry, carrying its "url".
     */
    private void broadcastDisabledPages() {
        if (preCacheData != null) {
            JSONArray blacklist = preCacheData.getJSONArray("blacklist");
            // A missing blacklist makes the loop run zero times.
            for (int i = 0; blacklist != null && i < blacklist.size(); i++) {
                JSONObject object = blacklist.getJSONObject(i);
                String url = object.getString("url");
                Intent intent = new Intent("URCPageDisabledEvent");
                intent.putExtra("url", url);
                LocalBroadcastManager.getInstance(StaticContext.getContext()).sendBroadcast(intent);
                logger.debug("request", "sendBroadcast:URCPageDisabledEvent url: " + url);
            }
        }
    }

    /**
     * For each listed URL it re-downloads the manifest. If the version changed, it downloads the
     * page again and then announces the update.
     */
    private void handleForceUpdate(final JSONArray forceUpdateConfig) {
        logger.debug("request", "checkForceUpdate: " + forceUpdateConfig.toJSONString());
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (forceUpdateConfig != null) {
                    for (int i = 0; i < forceUpdateConfig.size(); i++) {
                        JSONObject urlInfo = forceUpdateConfig.getJSONObject(i);
                        String url = urlInfo.getString("url");
                        CacheManifest oldManifest = ResourceManager.getInstance().getCacheManifest(url);
                        boolean success = ResourceManager.getInstance().downloadManifestWithUrlSync(url, oldManifest);
                        if (success) {
                            CacheManifest newManifest = ResourceManager.getInstance().getCacheManifest(url);
                            // Both manifests must exist and their version strings must differ. A
                            // first-time download (old manifest null) or an unchanged version
                            // sends no broadcast.
                            if (oldManifest != null && newManifest != null && !TextUtils.equals(oldManifest.version, newManifest.version)) {
                                ResourceManager.getInstance().downloadNextPage(Arrays.asList(url), "forceUpdate", true);
                                // The "URCPageUpdateEvent" broadcast is posted to the main looper
                                // 2000 ms after downloadNextPage is called.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent("URCPageUpdateEvent");
                                        intent.putExtra("url", url);
                                        LocalBroadcastManager.getInstance(StaticContext.getContext()).sendBroadcast(intent);
                                        logger.debug("request", "sendBroadcast:URCPageUpdateEvent url: " + url);
                                    }
                                }, 2000);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Unwraps the gateway envelope data.result.model. Example:
     * {"data":{"result":{"success":true,"model":{...}}}} returns the inner model. A missing level
     * or success false returns null.
     */
    private JSONObject parseMtopResponse(String response) {
        JSONObject responseJson = JSON.parseObject(response);
        if (responseJson != null) {
            JSONObject dataObj = responseJson.getJSONObject("data");
            if (dataObj != null) {
                JSONObject resultObj = dataObj.getJSONObject("result");
                if (resultObj != null && resultObj.getBooleanValue("success")) {
                    return resultObj.getJSONObject("model");
                }
                // Logged only when "data" exists but "result" is missing or not successful.
                logger.debug("request", "parseMtopResponse: " + response);
            }
        }
        return null;
    }

    /**
     * Returns null until precache data has been loaded from disk or received.
     */
    public JSONArray getPageBlackList() {
        if (preCacheData != null) {
            return preCacheData.getJSONArray("blacklist");
        }
        return null;
    }

    /**
     * Decides whether an SSR config applies to the current spm. Both values empty counts as a
     * match, and only one of them empty does not.
     */
    private boolean checkTriggerSpm(JSONObject config, String spmCnt) {
        try {
            String triggerSpms = config.getString("trigger_spms");
            if (TextUtils.isEmpty(triggerSpms) && TextUtils.isEmpty(spmCnt)) {
                return true;
            }
            if (TextUtils.isEmpty(triggerSpms) || TextUtils.isEmpty(spmCnt)) {
                return false;
            }
            // Example: "a.b.c.d" splits into four parts, and "b" is then looked up in the comma
            // list "b,x", giving true. "a.b" has only two parts and gives false. Only the second
            // segment is compared.
            String[] spms = spmCnt.split("\\.");
            if (spms.length <= 2) {
                return false;
            }
            String spmb = spms[1];
            List<String> triggerSpmList = Arrays.asList(triggerSpms.split(","));
            if (!triggerSpmList.contains(spmb)) {
                return false;
            }
            logger.debug("request", "checkTriggerSpm 命中spm（%s），%s", spmCnt, config.toJSONString());
            return true;
        } catch (Throwable t) {
            logger.logError("checkPreload", t.getMessage(), t);
        }
        return false;
    }

    /**
     * Returns true when the cache may stay and false when it must be refreshed. Refresh is needed
     * only when refresh_time R has passed and the file was last modified before R.
     */
    private boolean checkRefreshTime(JSONObject config, long lastModify) {
        boolean notNeedRefresh = false;
        try {
            String refreshTimeStr = config.getString("refresh_time");
            if (!TextUtils.isEmpty(refreshTimeStr)) {
                // The pattern expects "yyyy-MM-dd HH:mm:ss". A new formatter is made on each call.
                Date refreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(refreshTimeStr);
                long now = System.currentTimeMillis();
                long refreshTimeInMillis = refreshTime.getTime();
                // Example: with R before now and a file written before R, the result is false. A
                // file written after R, or an R still ahead, gives true.
                if (now > refreshTimeInMillis && lastModify < refreshTimeInMillis) {
                    notNeedRefresh = false;
                } else {
                    notNeedRefresh = true;
                }
            } else {
                notNeedRefresh = true;
            }
        } catch (Exception e) {
            logger.logError("checkRefreshTime", e.getMessage(), e);
        }

        return notNeedRefresh;
    }

    /**
     * For each "ssr_preload_config" entry, it drops an SSR cache file that is older than the
     * entry's refresh time. Then it starts a download when the entry's trigger spms match spmCnt.
     * The work runs on a worker thread.
     */
    public void checkSSR(final String spmCnt) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject hcConfig = ConfigManager.getInstance().getHCConfig();

                JSONArray ssrConfigArray = hcConfig.getJSONArray("ssr_preload_config");
                if (ssrConfigArray == null) {
                    logger.debug("request", "ssr_preload_config == null");
                    return;
                }

                for (int i = 0; i < ssrConfigArray.size(); i++) {
                    JSONObject ssrConfig = ssrConfigArray.getJSONObject(i);
                    String url = ssrConfig.getString("url");
                    try {
                        CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
                        String key = null;
                        if (manifest != null) {
                            // Without a cached manifest the key stays null and is passed to
                            // getSSRCacheFile as is.
                            key = UrlKey.generateKey(url, manifest, true);
                        }

                        File file = ResourceManager.getInstance().getSSRCacheFile(key);
                        if (file != null && file.exists()) {
                            boolean isValid = checkRefreshTime(ssrConfig, file.lastModified());
                            if (!isValid) {
                                // the configured refresh time has passed since the cache was written
                                logger.debug("request", "checkSSR 强制刷新: " + ssrConfig.toJSONString());

                                ResourceManager.getInstance().deleteSSRCache(key);
                            }
                        }
                        // Only a false checkTriggerSpm result skips the download. An exception in
                        // this block is logged, and the loop still reaches the download below.
                        if (!checkTriggerSpm(ssrConfig, spmCnt)) {
                            continue;
                        }
                    } catch (Exception e) {
                        logger.logError("request", e.getMessage(), e);
                    }

                    ResourceManager.getInstance().downloadNextPage(Arrays.asList(url), "titan", false);
                }

            }
        });

    }

    /**
     * Turns each "ssr_preload_urls" entry into an "ssr" CacheManifest and registers the whole list
     * with ConfigManager. Cache duration and lbs flag come from the matching "ssr_preload_config"
     * entry, if one is found.
     */
    public void buildManifest() {
        JSONObject hcConfig = ConfigManager.getInstance().getHCConfig();
        if (hcConfig != null) {
            JSONArray urlConfigArray = hcConfig.getJSONArray("ssr_preload_urls");
            if (urlConfigArray != null) {
                List<CacheManifest> manifestList = new ArrayList<>();
                for (int i = 0; i < urlConfigArray.size(); i++) {
                    JSONObject urlConfig = urlConfigArray.getJSONObject(i);
                    try {
                        String url = "https://" + urlConfig.getString("path_regex").trim();
                        String argsStr = urlConfig.getString("args");
                        List<String> args;
                        if (TextUtils.isEmpty(argsStr)) {
                            args = new ArrayList<>();
                        }else {
                            // args is a JSON array of query parameter names, and an empty string
                            // gives an empty list.
                            args = JSON.parseArray(argsStr, String.class);
                        }

                        // Kept when no matching ssr config is found.
                        int maxAge = 86400;

                        JSONObject ssrConfig = null;
                        boolean lbsChange = false;
                        JSONArray ssrConfigArray = hcConfig.getJSONArray("ssr_preload_config");
                        if (ssrConfigArray != null) {
                            for (int j = 0; j < ssrConfigArray.size(); j++) {
                                JSONObject config = ssrConfigArray.getJSONObject(j);
                                String absUrl = config.getString("url").trim();
                                int index = absUrl.indexOf(url);
                                if (index >= 0) {
                                    Uri uri = Uri.parse(absUrl);
                                    Set<String> paraNames = uri.getQueryParameterNames();
                                    // The first config containing the URL ends the search. It is
                                    // used only if its query has every name in args, otherwise
                                    // defaults stay. Example: args ["x"] matches "?x=1" but not
                                    // "?y=1".
                                    if (args == null || args.size() <= 0 || paraNames.containsAll(args)) {
                                        ssrConfig = config;
                                    }
                                    break;
                                }
                            }
                        }

                        if (ssrConfig != null) {
                            // cache_duration is multiplied by 60, so 30 gives a maxAge of 1800. A
                            // missing value gives 0.
                            maxAge = ssrConfig.getIntValue("cache_duration") * 60;
                            lbsChange = ssrConfig.getBooleanValue("lbs_change");
                        }

                        CacheManifest manifest = new CacheManifest();
                        manifest.type = "ssr";
                        manifest.cachePolicy = 5;
                        manifest.url = url;
                        manifest.keyArgs = args;
                        manifest.maxAge = maxAge;
                        if (manifest.ssrConfig == null) {
                            manifest.ssrConfig = new JSONObject();
                        }
                        manifest.ssrConfig.put("lbsChange", lbsChange);
                        if (urlConfig.containsKey("load_type")) {
                            manifest.loadType = urlConfig.getString("load_type");
                        }

                        // Every built manifest gets a single document intercept with parseRegex
                        // "*" and limitCount 10.
                        CacheManifest.DocumentIntercept documentIR = new CacheManifest.DocumentIntercept();
                        documentIR.parseRegex = "*";
                        documentIR.limitCount = 10;
                        manifest.documentIntercept = new ArrayList<>();
                        manifest.documentIntercept.add(documentIR);

                        manifestList.add(manifest);
                    } catch (Exception e) {
                        logger.logError("request", "数据配置错误：" + urlConfig.toJSONString(), e);
                    }
                }

                // The list is handed over even when every entry failed and it is empty.
                ConfigManager.getInstance().addHCManifest(manifestList);
            }
        }
    }

    /**
     * Collects every page URL under "pages" and requests all of them in one downloadNextPage call
     * tagged "publish".
     */
    private void downloadPrecachePages(JSONObject data) {
        if (data != null) {
            JSONArray precacheArray = data.getJSONArray("pages");
            if (precacheArray != null) {
                List<String> precachePages = new ArrayList<>();
                for (int i = 0; i < precacheArray.size(); i++) {
                    JSONObject page = precacheArray.getJSONObject(i);
                    precachePages.add(page.getString("url"));
                }
                ResourceManager.getInstance().downloadNextPage(precachePages, "publish", false);
            }
        }
    }

    /**
     * Re-registers the precache "dataIntercept" entries as global mtop intercepts. The removal
     * call runs before the enable check, so it also happens when data interception is turned off.
     */
    private void applyDataIntercepts() {
        ResourceManager.getInstance().removeGlobalMtopIntercept();
        if (ConfigManager.getInstance().enableDataIntercept()) {
            if (preCacheData != null) {
                JSONArray dataInterceptConfigArray = preCacheData.getJSONArray("dataIntercept");
                if (dataInterceptConfigArray != null) {
                    for (int i = 0; i < dataInterceptConfigArray.size(); i++) {
                        JSONObject config = dataInterceptConfigArray.getJSONObject(i);
                        String url = config.getString("url");
                        String parseRegex = config.getString("parseRegex");
                        int limitCount = config.getIntValue("limitCount");
                        // The API name is the part before the first "/": "mtop.a.b/detail" gives
                        // "mtop.a.b". A URL with no slash, or one starting with "/", is used
                        // whole.
                        String api = url.indexOf("/") > 0 ? url.substring(0, url.indexOf("/")) : url;
                        CacheManifest.DataIntercept intercept = new CacheManifest.DataIntercept();
                        intercept.url = url;
                        intercept.parseRegex = parseRegex;
                        intercept.limitCount = limitCount;
                        intercept.isGlobal = true;
                        ResourceManager.getInstance().addMtopIntercept(api, intercept);
                    }
                }
            }
        }
    }

    /**
     * Fetches precache data, keeps it in memory and on disk, then downloads the listed pages,
     * applies data intercepts and broadcasts disabled pages, in that order, on one worker.
     */
    public void requestPreCacheData() {
        final FusionMessage message = buildFusionMessage("resourceCacheHandler-getPreCache", null);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onStart() {
                logger.debug("request", "requestPreCacheData: " + message.getParamsForJsonString());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                final String responseData = String.valueOf(fusionMessage.getResponseData());
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject responseJson = parseMtopResponse(responseData);
                        if (responseJson != null) {
                            JSONObject dataObj = responseJson.getJSONObject("data");
                            if (dataObj != null) {
                                // Set before the three steps below because applyDataIntercepts and
                                // broadcastDisabledPages read the field, not dataObj.
                                preCacheData = dataObj;
                                FileUtil.writeBytesToFile(preCacheData.toJSONString().getBytes(), precacheFile);
                                for (String key : dataObj.keySet()) {
                                    String value = dataObj.getString(key);
                                    logger.debug("request", "requestPreCache-%s: %s", key, value);
                                }

                                downloadPrecachePages(dataObj);

                                // 拦截mtop
                                applyDataIntercepts();

                                // 本地下架页面
                                broadcastDisabledPages();
                            }
                        }
                    }
                });
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * The JVM initialises Holder on the first getInstance call, so the instance is created lazily
     * and exactly once.
     */
    private static class Holder {
        private static final RequestManager instance = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.instance;
    }

    /**
     * Restores the saved precache data and manifest list, then subscribes to "urc_publish"
     * updates. Each update re-runs all three gateway requests.
     */
    private RequestManager() {
        try {
            if (precacheFile.exists()) {
                String content = FileUtil.readFileText(precacheFile.getAbsolutePath());
                if (!TextUtils.isEmpty(content)) {
                    preCacheData = JSON.parseObject(content);
                }
            }
            if (manifestUrlsFile.exists()) {
                String content = FileUtil.readFileText(manifestUrlsFile.getAbsolutePath());
                if (!TextUtils.isEmpty(content)) {
                    manifestUrls = JSON.parseArray(content);
                    // isInit true: at startup only manifests that are not cached yet are
                    // downloaded.
                    parseManifestUrls(manifestUrls, true);
                }
            }
            UniApi.getConfigCenter().addConfigsListener("urc_publish", new ConfigsUpdateCallback() {
                @Override
                public void onConfigUpdate(String key, Map<String, String> value) {
                    requestManifestUrls();
                    requestForceUpdate();
                    requestPreCacheData();
                }
            }, true);
        } catch (Exception e) {
            logger.logError("request", e.getMessage(), e);
        }
    }
}
