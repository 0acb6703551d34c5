/*
 * Adapts a page pre-request and pre-render API onto the shared PerformanceKit engine as a lazily
 * created singleton. On first use the constructor starts the engine with an environment adapter,
 * builds the item store and data parser over the engine's cache manager, and registers two config
 * sources, request plugins and an "h5" task plugin. It also schedules disk cache setup and clears
 * the cache on logout or a login error. Most cache calls build a "type:id" key and forward to the
 * engine, converting Option with OptionCovertUtil. Callbacks are kept in a TaskCenter under
 * identifiers from PerfContextManger and fired when the engine reports a result, finds cached data
 * or has no task running. Pre-render data is parsed on the shared executor, cut into batches and
 * sent as separate requests.
 */
package com.zenvelix.android.performance;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.cache.CacheManger;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.config.ConfigNet;
import com.zenvelix.android.performance.config.TrackUtil;
import com.zenvelix.android.performance.data.ItemDataCenter;
import com.zenvelix.android.performance.data.PerfContextManger;
import com.zenvelix.android.performance.data.parse.DataParseManager;
import com.zenvelix.android.performance.data.vo.BizVO;
import com.zenvelix.android.performance.data.vo.PerfContext;
import com.zenvelix.android.performance.js.JSIContext;
import com.zenvelix.android.performance.net.TaskCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.render.TemplateRenderUtil;
import com.zenvelix.android.performance.request.MTopMapRequestPlugin;
import com.zenvelix.android.performance.request.MTopMsgRequestPlugin;
import com.zenvelix.android.performance.trigger.MtopInterceptor;
import com.zenvelix.android.performance.util.H5TaskPlugin;
import com.zenvelix.android.performance.util.TaskCreateUtil;
import com.zenvelix.android.performance.v2.IPerformance;
import com.zenvelix.android.performance.v2.IdleCheckerProxy;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.config.OptionCovertUtil;
import com.zenvelix.android.performance.v2.net.RequestListener;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IConfigResult;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.util.KeyIdUitls;
import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PagePerformanceKit extends PerformanceProtocol implements IPerformance {

    /**
     * Builds the per-request contexts whose getIdentifier(type) is the key shared by TaskCenter
     * callbacks and the engine's request listeners, so registering and unregistering must derive
     * the same identifier.
     */
    private final PerfContextManger perfContextManager = new PerfContextManger();
    /**
     * 配置中心
     */
    private final ConfigCenter configCenter = new ConfigCenter();

    /**
     * 任务池
     */
    private final TaskCenter taskCenter = new TaskCenter();

    /**
     * 页面渲染解析
     */
    private final TemplateRenderUtil templateRenderUtil = new TemplateRenderUtil();
    /**
     * 配置信息
     */
    JSONArray configArray;
    /**
     * 数据存储缓存管理中心
     */
    private final ItemDataCenter itemDataCenter;
    /**
     * 数据解析
     */
    private final DataParseManager dataParseManager;

    /**
     * Holder-class idiom: the nested class is loaded, and the constructor run, only on the first
     * call, and class loading makes that initialization happen once even across threads.
     */
    public static PagePerformanceKit getInstance() {
        return PagePerformanceKitHolder.instance;
    }

    private static class PagePerformanceKitHolder {
        private static final PagePerformanceKit instance = new PagePerformanceKit();
    }

    /**
     * Runs once. Order matters here: the engine must be initialized before getCacheManager is used
     * for itemDataCenter, and the parser needs itemDataCenter and configCenter to exist.
     */
    private PagePerformanceKit() {
        // The adapter always reports the engine as enabled. It creates JS contexts via JSIContext
        // and takes the app version, debug flag, current page name and spm from the platform
        // services.
        PerformanceKit.initialize(
                new PerformanceKit.Builder(StaticContext.getContext())
                        .setExecutor(GlobalExecutorService.getInstance())
                        .setEnvAdapter(new IEnvAdapter() {
                            @Override
                            public boolean enable() {
                                return true;
                            }

                            @Override
                            public IJSContext createJsContext(Context context) {
                                return JSIContext.create(context);
                            }

                            @Override
                            public String getAppVersion() {
                                return VersionUtils.getVersionName(StaticContext.getContext());
                            }

                            @Override
                            public String getTargetByUrl(String url) {
                                return TaskCreateUtil.getTargetByUrl(url);
                            }

                            @Override
                            public boolean isDebug() {
                                return Utils.isDebugable(StaticContext.getContext());
                            }

                            @Override
                            public PContext onCreateTask(PContext context) {
                                return TaskCreateUtil.create(context);
                            }

                            @Override
                            public void trackCustomEvent(String eventId, String url, Map data) {
                                UniApi.getUserTracker().trackCommitEvent(eventId, url, data);
                            }

                            @Override
                            public String getCurrentPageName() {
                                return UniApi.getUserTracker().getTrackContext().getPageName();
                            }

                            @Override
                            public String getCurrentSpm() {
                                return UniApi.getUserTracker().getTrackContext().getSpmCnt();
                            }
                        })
                        .build()
        );

        // The item store wraps the engine's cache manager, so items it saves and items read back
        // through PerformanceKit.getInstance().getCacheManager() come from the same manager.
        itemDataCenter = new ItemDataCenter(PerformanceKit.getInstance().getCacheManager());
        // The parser fills itemDataCenter's biz map, which setPreRenderRequest reads straight
        // after parse and then removes.
        dataParseManager = new DataParseManager(itemDataCenter, configCenter);

        MtopInterceptor.init();
        BlockMonitor.getInstance().initialize();

        // Remote config source. getAllBizConfigs sends one GET message through the FusionBus and
        // reports the fetched list asynchronously, while updateConfig does nothing.
        PerformanceKit.getInstance().registerConfigPlugin(new IConfigPlugin() {
            @Override
            public int level() {
                return 999;
            }

            @Override
            public void updateConfig(List<String> biz, IConfigResult callback) {

            }

            @Override
            public void getAllBizConfigs(IConfigResult callback) {

                ConfigNet.ConfigRequest request = new ConfigNet.ConfigRequest();
                MTopNetTaskMessage<ConfigNet.ConfigRequest> msg =
                        new MTopNetTaskMessage<ConfigNet.ConfigRequest>(request, ConfigNet.ConfigResponse.class) {
                            @Override
                            public Object convertToNeedObject(Object responseObject) {
                                // Hands on only the data of a ConfigResponse; any other response
                                // type becomes null.
                                if (responseObject instanceof ConfigNet.ConfigResponse) {
                                    return ((ConfigNet.ConfigResponse) responseObject).getData();
                                }
                                return null;
                            }
                        };

                msg.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
                msg.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onFailed(FusionMessage failFusionMsg) {
                        super.onFailed(failFusionMsg);
                    }

                    @Override
                    public void onFinish(FusionMessage finishFusionMsg) {
                        // The callback is reached only when the response is a JSONObject holding
                        // "module" as a JSON string whose configList is an array. Every other
                        // shape, or a parse error, ends without calling it.
                        if (finishFusionMsg == null ||
                                !(finishFusionMsg.getResponseData() instanceof JSONObject)) {
                            return;
                        }
                        JSONObject json = (JSONObject) finishFusionMsg.getResponseData();
                        if (json.containsKey("module")) {
                            String res = json.getString("module");
                            try {
                                JSONObject config = JSON.parseObject(res);
                                if (!(config.containsKey("configList") &&
                                        (config.get("configList") instanceof JSONArray))) {
                                    return;
                                }
                                // The list is also kept in configArray, so each successful fetch
                                // replaces the previous one.
                                configArray = config.getJSONArray("configList");
                                callback.onResult(configArray);
                            } catch (Exception e) {
                            }
                        }

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
                FusionBus.getInstance().dispatch(msg);
            }
        });

        // Local config source. It builds one config entry per known biz from configCenter on the
        // shared executor, then keeps the callback up to date through a config-center listener.
        PerformanceKit.getInstance().registerConfigPlugin(new IConfigPlugin() {
            @Override
            public int level() {
                return 1000;
            }

            @Override
            public void updateConfig(List<String> biz, IConfigResult callback) {

            }

            @Override
            public void getAllBizConfigs(IConfigResult callback) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Set<String> localSet = configCenter.getAllLocalBizs();
                            Set<String> configSet = configCenter.getAllConfigBizs();
                            // Union of local and configured biz names. A null set adds nothing,
                            // and a biz found in both sets yields a single entry.
                            Set<String> bizs = new HashSet<>();
                            if (localSet != null) {
                                bizs.addAll(localSet);
                            }
                            if (configSet != null) {
                                bizs.addAll(configSet);
                            }

                            JSONArray result = new JSONArray();
                            JSONObject provider = new JSONObject();
                            // All entries share this one provider object, which names the class
                            // the engine is to use for them.
                            provider.put("javaClass", "com.zenvelix.android.performance.execute.ProviderImpl");
                            for (String biz : bizs) {
                                JSONObject config = new JSONObject();
                                config.put("biz", biz);
                                config.put("nativeVer", "9.8.7");
                                config.put("provider", provider);
                                // "enable" is stored as the string "true" or "false", taken from
                                // isPreReqEnable with a default of true when no switch is
                                // configured.
                                config.put("enable", String.valueOf(isPreReqEnable(biz,
                                        true)));
                                JSONArray trigger = configCenter.getTrigger(biz);
                                if (trigger != null) {
                                    config.put("trigger", trigger);
                                }
                                result.add(config);
                            }

                            // The extra config list from configCenter is appended after the
                            // per-biz entries, in one array passed to the callback.
                            JSONArray listArray = configCenter.getFPerformanceConfigList();
                            result.addAll(listArray);
                            callback.onResult(result);

                        } catch (Exception e) {
                        }

                        // Registered after the first result, outside the try, so it is registered
                        // even if building the list threw. Each update to this namespace rebuilds
                        // the list from the current configCenter state and sends it to the same
                        // callback.
                        UniApi.getConfigService().registerListener("zenvelix_performance_kit_config", new ConfigsUpdateCallback() {
                            @Override
                            public void onConfigUpdate(String namespace, Map<String, String> map) {
                                // Same construction as the initial pass: a union of biz names, one
                                // entry each, then the extra list appended.
                                try {

                                    Set<String> localSet = configCenter.getAllLocalBizs();
                                    Set<String> configSet = configCenter.getAllConfigBizs();
                                    Set<String> bizs = new HashSet<>();
                                    if (localSet != null) {
                                        bizs.addAll(localSet);
                                    }
                                    if (configSet != null) {
                                        bizs.addAll(configSet);
                                    }

                                    JSONArray result = new JSONArray();
                                    JSONObject provider = new JSONObject();
                                    provider.put("javaClass", "com.zenvelix.android.performance.execute.ProviderImpl");
                                    for (String biz : bizs) {
                                        JSONObject config = new JSONObject();
                                        config.put("biz", biz);
                                        config.put("nativeVer", "9.8.7");
                                        config.put("provider", provider);
                                        config.put("enable", String.valueOf(isPreReqEnable(biz,
                                                true)));
                                        JSONArray trigger = configCenter.getTrigger(biz);
                                        if (trigger != null) {
                                            config.put("trigger", trigger);
                                        }
                                        result.add(config);
                                    }

                                    JSONArray listArray = configCenter.getFPerformanceConfigList();
                                    result.addAll(listArray);
                                    callback.onResult(result);

                                } catch (Exception e) {
                                }
                            }
                        }, false);
                    }
                });
            }
        });

        // Message-style and map-style request plugins are registered with the engine, and the H5
        // plugin executes tasks of type "h5".
        PerformanceKit.getInstance().registerRequestPlugin(new MTopMsgRequestPlugin());
        PerformanceKit.getInstance().registerRequestPlugin(new MTopMapRequestPlugin());

        PerformanceKit.getInstance().registerTaskExecutePlugin("h5", new H5TaskPlugin());

        //注册模块数据存储
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Two named disk caches are created off the calling thread: 50 MiB (52,428,800
                    // bytes) and 10 MiB (10,485,760 bytes). Any failure here is dropped.
                    CacheManger.initialize("defaultDisk", 50 * 1024 * 1024L);
                    CacheManger.initialize("modelDisk", 10 * 1024 * 1024L);
                } catch (Exception e) {
                }
            }
        });

        // Login does nothing, while logout and a login error both clear the engine's whole cache
        // manager.
        UniApi.getLogin().registerLoginListener(new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                PerformanceKit.getInstance().getCacheManager().clear();
            }

            @Override
            public void onError(String reason) {
                PerformanceKit.getInstance().getCacheManager().clear();
            }
        });
    }

    /**
     * The switch check runs on the caller's thread, and parsing, slicing and sending run later on
     * the shared executor. A null option means a default switch of false, needUrl false and no
     * slicing.
     */
    public void setPreRenderRequest(final String biz, final Object data, final String type, final Option option) {
        try {
            if (configCenter.isPreReqEnable(biz, option != null && option.defaultSwitchValue)) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //解析填装数据
                            dataParseManager.parse(biz, data, option != null ? option.needUrl : false);
                            //分包发送
                            BizVO bizVo = itemDataCenter.getBizVOMap().get(biz);
                            // Only a biz whose parsed params are non-empty sends anything. Each
                            // slice becomes its own Bundle with "params" set to the slice as a
                            // JSON array string.
                            if (bizVo != null && bizVo.params != null && bizVo.params.size() > 0) {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.addAll(bizVo.params);
                                // A requestSlice of 0, or a null option, gives a single batch with
                                // every param, so one request is sent.
                                List<List> arrays = subListByCount(jsonArray, option != null ? option.requestSlice : 0);
                                for (int i = 0; i < arrays.size(); i++) {
                                    List array = arrays.get(i);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("params", JSON.toJSONString(array));
                                    sendPreRequest(bundle, biz, type, option);
                                }
                            }
                            // The parsed entry is dropped after sending, even when there were no
                            // params, so the next call parses afresh. If parse or send throws,
                            // this line is skipped and the entry stays.
                            itemDataCenter.getBizVOMap().remove(biz);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切割发请求
     */
    public List<List> subListByCount(List list, int count) {
        // Splits list into consecutive chunks of count items, the last chunk taking the remainder.
        // Example: 7 items, count 3 gives page 3 and chunks [0,3), [3,6), [6,7). With 6 items and
        // count 3 the result is 2 full chunks.
        ArrayList result = new ArrayList();
        int listSize = list.size();
        int page = 1;
        // An empty list or a count of zero or less skips slicing, and the result holds the
        // original list itself as its single element.
        if (listSize > 0 && count > 0) {
            if (listSize % count == 0) {
                page = listSize / count;
            } else {
                page = listSize / count + 1;
            }
            for (int i = 0; i < page; i++) {
                ArrayList cut = new ArrayList();
                // The last page ends at listSize rather than (i + 1) * count, so a short remainder
                // does not run past the end.
                if (i == page - 1) {
                    cut.addAll(list.subList(count * i, listSize));
                } else {
                    cut.addAll(list.subList(count * i, (i + 1) * count));
                }
                result.add(cut);
            }
        } else {
            result.add(list);
        }

        return result;
    }


    /**
     * The object preloaded for the page url, such as a web view, or null.
     */
    public Object getCacheByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The cache key comes from the parsed URI via KeyIdUitls. A URL that yields an empty key
        // returns null without touching the cache.
        String keyId = KeyIdUitls.getKeyIdByUri(Uri.parse(url));
        if (TextUtils.isEmpty(keyId)) {
            return null;
        }
        // Returns only the "cache" entry of the engine's result map, or null when the map is null.
        HashMap<String, Object> cache = PerformanceKit.getInstance().getCacheData(null, keyId, null);
        return cache != null ? cache.get("cache") : null;
    }

    public void sendParserRequest(Object msg) {
        // Forwards msg unchanged to the engine's parse-data request.
        PerformanceProtocol.createParseDataRequest().withData(msg).request();
    }

    @Override
    @Deprecated
    public Object getPreRenderData(Context context, String target, IPreViewHelper preViewHelper) {
        // Deprecated and kept for the interface; it always returns null.
        return null;
    }

    @Override
    public Object getPreRenderDataWeb(String target, String id, String type) {
        try {
            // The per-target feature switch is checked first. When it is off, null is returned
            // without tracking or any cache access.
            if (!configCenter.isFunctionEnable(target)) {
                return null;
            }
            TrackUtil.fetchPreviewCacheWeb(target, id);
            if (!TextUtils.isEmpty(target)) {
                // Full web data is looked up under "target_id", the same form
                // updateTemplateInfoForWeb uses when it saves through saveItemsFullWebData.
                ItemVO cacheSaveInfo = PerformanceKit.getInstance().getCacheManager().getItem(target + "_" + id);

                // A stored full page is returned as is. When it is a JSONObject, the cached object
                // itself is marked with isFullCache "true".
                if (cacheSaveInfo != null && cacheSaveInfo.fullWebData != null) {
                    TrackUtil.onPreviewFullCacheHitWeb(target, id, type);

                    if (cacheSaveInfo.fullWebData instanceof JSONObject) {
                        ((JSONObject) cacheSaveInfo.fullWebData).put("isFullCache", "true");
                    }
                    return cacheSaveInfo.fullWebData;
                }

                IPreViewHelper preViewHelper = null;

                // For one fixed target, a helper class is created by reflection and its private
                // forH5 field is set to true. Any failure is only printed and leaves the helper
                // null, and the merge runs without it.
                switch (target) {
                    case "vacation":
                        try {
                            preViewHelper = (IPreViewHelper) Class.forName("com.taobao.trip.vacation.wrapper.DetailPreviewHandler").newInstance();
                            Field field = preViewHelper.getClass().getDeclaredField("forH5");
                            field.setAccessible(true);
                            field.set(preViewHelper, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                }

                // With no full data, a preview is merged from the template and cacheSaveInfo,
                // which may be null. A JSONObject result is marked with isFullCache "false" to
                // tell it apart from a full hit.
                Object previewCache = templateRenderUtil.mergeTemplateData(target, cacheSaveInfo, id, type, preViewHelper);
                if (previewCache != null) {
                    TrackUtil.onPreviewCacheHitWeb(target, id, type);
                }

                if (previewCache instanceof JSONObject) {
                    ((JSONObject) previewCache).put("isFullCache", "false");
                }
                // An empty target skips the lookup entirely and ends at the final return null.
                return previewCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @Deprecated
    public void setPreRenderData(Context context, Object msg) {
    }

    @Override
    public boolean hasValidCache(@Nullable String bizCode, @NonNull String id, @Nullable Option option, @Nullable String type) {
        try {
            // An empty id returns false at once.
            if (!TextUtils.isEmpty(id)) {
                if (!TextUtils.isEmpty(type)) {
                    // Lookup order is "type:id" when a type is given, otherwise each priorityList
                    // type in order, and last the bare id. Example: type null, priorityList [a,
                    // b], id x checks "a:x", "b:x", then "x".
                    String identifier = type + ":" + id;
                    if (PerformanceKit.getInstance().hasValidCache(bizCode, identifier, OptionCovertUtil.convert2V2Option(bizCode, option))) {
                        return true;
                    }
                } else {
                    if (option != null && option.priorityList != null && !option.priorityList.isEmpty()) {
                        for (String t : option.priorityList) {
                            String priorityIdentifier = t + ":" + id;
                            if (PerformanceKit.getInstance().hasValidCache(bizCode, priorityIdentifier, OptionCovertUtil.convert2V2Option(bizCode, option))) {
                                return true;
                            }
                        }
                    }
                }
                // Reached also after a failed typed or priority check, so the bare id is always
                // the final fallback.
                return PerformanceKit.getInstance().hasValidCache(bizCode, id, OptionCovertUtil.convert2V2Option(bizCode, option));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    @Deprecated
    public boolean hasValidCache(String target, Option option) {
        // The old target argument is used as the id, with no biz, option or type.
        return hasValidCache(null, target, option, null);
    }

    @Override
    public HashMap<String, Object> getCacheData(String bizCode, String id, String type) {
        return getCacheData(bizCode, id, type, null);
    }

    @Override
    @Deprecated
    public boolean registerPreRequestCallback(final String target, final RequestListener listener) {
        return registerPreRequestCallback(null, target, null, null, listener);
    }

    @Override
    public void setCacheData(String target, String identifier, Option option, String type, Object data) {
        setCacheData(target, identifier, option, type, null, data);
    }

    @Override
    @Deprecated
    public void sendPreRequest(Bundle bundle, final String bizCode) {
        sendPreRequest(bundle, bizCode, null, null);
    }

    @Override
    @Deprecated
    public void unregisterPreRequestCallback(String target) {
        unregisterPreRequestCallback(target, null, null);
    }

    /**
     * Each call returns a new IdleCheckerProxy rather than this instance.
     */
    public IPerformance withIdleCheck() {
        return new IdleCheckerProxy();
    }

    /**
     * 获取配置中心
     */
    @Override
    public ConfigCenter getConfigCenter() {
        return configCenter;
    }

    @Override
    @Deprecated
    public boolean isTaskRunning(String target) {
        return isTaskRunning(target, null, null);
    }

    @Override
    public boolean isTaskRunning(@NonNull String target, @Nullable String biz, @Nullable String type) {
        try {
            // The identifier is derived from target, type and biz with a null option. Any
            // exception counts as not running.
            PerfContext context = perfContextManager.createContext(target, type, biz, null);
            return PerformanceKit.getInstance().isTaskRunning(context.getIdentifier(type));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isPreReqEnable(String biz, boolean defaultSwitchValue) {
        // Delegates to configCenter, returning false if it is null.
        return configCenter != null && configCenter.isPreReqEnable(biz, defaultSwitchValue);
    }

    public BlockMonitor getBlockMonitor() {
        return BlockMonitor.getInstance();
    }

    /**
     * The expiry time for a target comes straight from configCenter.
     */
    public long getCacheExpireTime(String target) {
        return configCenter.getCacheExpireTime(target);
    }

    @Override
    public String getBizByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (itemDataCenter != null && itemDataCenter.getBizVOMap() != null) {
            // Substring match against each biz's bizPath entries, and the first match in the map's
            // iteration order wins. Example: a pattern "/detail" matches any URL containing it.
            // With no match, or an empty URL, the result is null.
            for (Map.Entry<String, BizVO> s : itemDataCenter.getBizVOMap().entrySet()) {
                if (s != null && s.getValue() != null && s.getValue().bizPath != null) {
                    for (String pt : s.getValue().bizPath) {
                        if (url.contains(pt)) {
                            return s.getKey();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        // Passes the low-memory signal to the engine's cache manager.
        PerformanceKit.getInstance().getCacheManager().onLowMemory();
    }

    @Override
    @Deprecated
    public void updateTemplateInfo(Context context, IPreViewHelper preViewHelper, Object bundle) {
        // An empty extra means the four-argument overload saves no full data and only updates the
        // helper.
        updateTemplateInfo(context, "", preViewHelper, bundle);
    }


    public PerfContextManger getPerfContextManager() {
        return perfContextManager;
    }


    @Override
    public boolean registerPreRequestCallback(final String biz, final String target, final String type, final Option option, final RequestListener listener) {
        // With a null listener nothing is registered and false is returned.
        if (listener != null) {
            try {
                if (!TextUtils.isEmpty(target)) {
                    final PerfContext perfContext = perfContextManager.createContext(target, type, biz, option);
                    // The caller's listener is kept in TaskCenter, and the engine listener
                    // registered next relays results into TaskCenter under the same identifier.
                    taskCenter.registerCallback(perfContext.getIdentifier(type), listener);
                    PerformanceKit.getInstance().registerRequestListener(perfContext.getIdentifier(type), new com.zenvelix.android.performancev2.protocol.RequestListener() {
                        @Override
                        public void onSuccess(Object o, String extra) {
                            // A success result that is not a HashMap is dropped without notifying.
                            if (o instanceof HashMap) {
                                taskCenter.notifyResult(perfContext.getIdentifier(type), (HashMap) o, null);
                            }
                        }

                        @Override
                        public void onFailure(Object obj) {
                            // A failure always notifies with an error map: a copy of a HashMap
                            // payload, or an empty map otherwise.
                            HashMap map = new HashMap<>();
                            if (obj instanceof HashMap) {
                                map.putAll((HashMap) obj);
                            }
                            taskCenter.notifyResult(perfContext.getIdentifier(type), null, map);
                        }
                    });

                    // When cached data with a non-null "cache" exists, the listener is notified at
                    // once and true is returned. This is the only path that returns true.
                    HashMap<String, Object> cachedData = getCacheData(biz, target, type, option);
                    if (cachedData != null && cachedData.get("cache") != null) {
                        taskCenter.notifyResult(perfContext.getIdentifier(type), cachedData, null);
                        return true;
                    }

                    // With no cache and no running task, TaskCenter is notified with both result
                    // and error null, so the caller does not wait for a request that will never
                    // come.
                    if (!isTaskRunning(perfContext.getIdentifier(type))) {
                        taskCenter.notifyResult(perfContext.getIdentifier(type), null, null);
                    }
                } else {
                    // An empty target, or any throwable during registration, reports
                    // onFailure(null) directly to the listener.
                    listener.onFailure(null);
                }
            } catch (Throwable e) {
                listener.onFailure(null);
            }
        }
        return false;
    }

    /**
     * [业务层] 清除缓存数据
     *
     * @param identifier 字典Key, 一般为url
     * @param type       业务命名空间
     */
    @Override
    public void cleanCacheData(String biz, String identifier, String type) {
        try {
            // The type is always prefixed here, so only entries stored under "type:identifier" are
            // cleared.
            String key = type + ":" + identifier;
            PerformanceKit.getInstance().cleanCacheData(biz, key, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * [业务层] 获取缓存数据.
     * <p>
     * 有缓存数据时 HashMap.get("cache") != null
     * 命中的type放在 HashMap.get("type")
     *
     * @param id     url地址 或 id
     * @param type   业务命名空间
     * @param option option.priorityList 支持type优先级排列
     *               注意：以priorityList优先，type传null
     */
    @Override
    public HashMap<String, Object> getCacheData(String biz, String id, String type, Option option) {
        // Starts as an empty map, so a lookup that throws still returns a non-null map without
        // "cache".
        HashMap<String, Object> objectHashMap = new HashMap<>();
        try {
            // With a type given, the result is tagged with that type whether or not it holds cache
            // data.
            if (!TextUtils.isEmpty(type)) {
                String identifier = type + ":" + id;
                objectHashMap = PerformanceKit.getInstance().getCacheData(biz, identifier, OptionCovertUtil.convert2V2Option(biz, option));
                objectHashMap.put("type", type);
            } else {
                if (option != null && option.priorityList != null && !option.priorityList.isEmpty()) {
                    for (String t : option.priorityList) {
                        String priorityIdentifier = t + ":" + id;
                        objectHashMap = PerformanceKit.getInstance().getCacheData(biz, priorityIdentifier, OptionCovertUtil.convert2V2Option(biz, option));
                        // The first priority type whose map has a non-null "cache" is recorded
                        // under "type" and ends the loop. If none hits, the last type's map is
                        // returned without "type".
                        if (objectHashMap.get("cache") != null) {
                            objectHashMap.put("type", t);
                            break;
                        }
                    }
                } else {
                    objectHashMap = PerformanceKit.getInstance().getCacheData(biz, id, OptionCovertUtil.convert2V2Option(biz, option));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return objectHashMap;
    }

    /**
     * [业务层] 发送网络请求-
     *
     * @param params 网络参数
     * @param biz    业务方
     */
    public void sendPreRequest(Map<String, Object> params, final String biz) {
        // Params are passed to the engine as given, with no type, option or scene.
        PerformanceProtocol.createRequest()
                .withBiz(biz)
                .withParams(params)
                .request();
    }

    /**
     * [业务层] 发送网络请求-
     *
     * @param bundle 网络参数
     * @param biz    业务方
     */
    @Override
    public void sendPreRequest(Bundle bundle, final String biz, String type, Option option) {
        // Sends with no scene URL.
        sendPreRequest(bundle, biz, type, option, null);
    }

    public void sendPreRequest(Bundle bundle, final String biz, String type, Option option, String url) {
        // The Bundle and type are packed into the params map under "bundle" and "type", and the
        // URL goes to the request as its scene.
        Map<String, Object> params = new HashMap<>();
        params.put("bundle", bundle);
        params.put("type", type);
        PerformanceProtocol.createRequest()
                .withBiz(biz)
                .withParams(params)
                .withScene(url)
                .withOption(OptionCovertUtil.convert2V2Option(biz, option))
                .request();
    }


    @Override
    public void setCacheData(String biz, String identifier, Option option, String type, String extra, Object o) {
        try {
            // An empty identifier is ignored without storing or tracking anything.
            if (!TextUtils.isEmpty(identifier)) {
                String key;
                // The key is "type:identifier", or identifier alone when type is empty, matching
                // the keys getCacheData and hasValidCache look up.
                if (!TextUtils.isEmpty(type)) {
                    key = type + ":" + identifier;
                } else {
                    key = identifier;
                }
                // The save is tracked before the data is handed to the engine.
                TrackUtil.saveCache(biz, key, type);
                PerformanceKit.getInstance().setCacheData(biz, key, OptionCovertUtil.convert2V2Option(biz, option), extra, o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * [业务层] 移除数据，解绑数据与任务关系，任务后台完成不会返回结果
     */
    @Override
    public void unregisterPreRequestCallback(String biz, String identifier, String type) {
        try {
            // An empty biz unregisters nothing.
            if (!TextUtils.isEmpty(biz)) {
                // The identifier built here must equal the one built when registering, or neither
                // the engine listener nor the TaskCenter callback is removed.
                PerfContext context = perfContextManager.createContext(biz, type, identifier, null);
                PerformanceKit.getInstance().unregisterRequestListener(context.getIdentifier(type));
                taskCenter.unregisterCallback(context.getIdentifier(type));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTemplateInfo(Context context, String extra, IPreViewHelper preViewHelper, Object data) {
        try {
            // The switch is checked on the caller's thread, and the rest runs on the shared
            // executor.
            if (!configCenter.isFunctionEnable(context)) {
                return;
            }

            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The biz is resolved from the context's config on the worker thread.
                    String biz = configCenter.getTargetBizFromConfig(context);

                    if (!TextUtils.isEmpty(extra)) {
                        // Full data is saved under "biz_extra" only when extra is non-empty and
                        // configCenter does not block this data.
                        if (!configCenter.isNeedBlock(biz, data)) {
                            itemDataCenter.saveItemsFullData(biz + "_" + extra, data);
                        }
                    }

                    if (preViewHelper != null) {
                        // The helper is updated even when the data was blocked or not saved.
                        preViewHelper.updateTemplateInfo(data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTemplateInfoForWeb(final String biz, final String id, final String type, final Object saveData) {
        try {
            // Saved under "biz_id", the key getPreRenderDataWeb reads for a full-cache hit. An
            // empty id saves nothing.
            if (!configCenter.isFunctionEnable(biz)) {
                return;
            }

            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(id)) {
                        itemDataCenter.saveItemsFullWebData(biz + "_" + id, saveData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
