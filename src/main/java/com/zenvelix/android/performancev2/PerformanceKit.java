/*
 * Front door of a data preloading and caching kit. The Builder creates an instance that connects a
 * config center, a cache manager, an execute center and a trigger around one shared ExecuteEnv.
 * initialize then publishes that instance as the process-wide singleton. Callers pre-request data
 * by API name: each request is wrapped in a PContext bound to the shared env and handed to the
 * execute center, or first offered to a task execute plugin chosen by request type. Cached results
 * are later read, written, checked or cleared by biz and key through PerfContext objects, and most
 * entry points log or print exceptions instead of throwing them.
 */
package com.zenvelix.android.performancev2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.cache.DefaultMemoryCacheAdapter;
import com.zenvelix.android.performancev2.cache.WebCachePool;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.execute.ExecuteCenter;
import com.zenvelix.android.performancev2.execute.ExecuteEnv;
import com.zenvelix.android.performancev2.execute.ExecuteItem;
import com.zenvelix.android.performancev2.log.LogCenter;
import com.zenvelix.android.performancev2.protocol.IConfigPlugin;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IPerformanceProvider;
import com.zenvelix.android.performancev2.protocol.IRequestPlugin;
import com.zenvelix.android.performancev2.protocol.ITaskExecutePlugin;
import com.zenvelix.android.performancev2.protocol.IWebViewAdapter;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;
import com.zenvelix.android.performancev2.protocol.RequestListener;
import com.zenvelix.android.performancev2.pstate.MobileStateManager;
import com.zenvelix.android.performancev2.request.protocol.IRequest;
import com.zenvelix.android.performancev2.trigger.PerformanceTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PerformanceKit {


    /**
     * Volatile so that getInstance, which is not synchronized, sees the kit published by
     * initialize; it stays null until initialize runs.
     */
    private static volatile PerformanceKit instance = null;

    /**
     * Read and written only inside the synchronized static methods, so just the first kit passed
     * to initialize is kept.
     */
    private static boolean initialized = false;

    private CacheManager cacheManager;

    private ExecuteCenter executeCenter;

    private PerformanceTrigger trigger;

    /**
     * Shared by every PContext that getPContext builds; the constructor fills its web cache pool,
     * env adapter, cache manager and config center, and setWebViewAdapter later adds the web view
     * adapter.
     */
    private ExecuteEnv execEnv;

    /**
     * Stays null when the Builder never set it; preRequest and the params overload of getCacheData
     * test for null, while the key-based cache methods call enable() inside their try blocks.
     */
    private IEnvAdapter envAdapter;

    private ConfigCenter configCenter;

    private Context context;

    private Executor executor;

    /**
     * key: api  不同的api对应不用的provider
     */
    private Map<String, PerformanceProvider> providers = new HashMap<>();

    /**
     * Tried in registration order until one sends the message.
     */
    private final List<IRequestPlugin> requestPlugins = new CopyOnWriteArrayList<>();

    /**
     * key: 页面类型, such as "h5" or "flutter"
     */
    private final Map<String, ITaskExecutePlugin> taskExecutePlugins = new HashMap<>();

    /**
     * Order matters here: the cache manager must exist before MobileStateManager receives it, and
     * the env fields copy references that are only non-null once the centers above are built.
     */
    private PerformanceKit(Context context, IEnvAdapter envAdapter, Executor executor) {
        this.context = context;
        execEnv = new ExecuteEnv();

        this.envAdapter = envAdapter;

        this.executor = executor;
        configCenter = new ConfigCenter(this.context);
        cacheManager = new CacheManager(context);
        executeCenter = new ExecuteCenter(this.executor);

        trigger = new PerformanceTrigger();

        MobileStateManager.getInstance().enable(this.context, cacheManager);

        execEnv.mWebCachePool = new WebCachePool();
        execEnv.mEnvAdapter = this.envAdapter;
        execEnv.mCacheManager = this.cacheManager;
        execEnv.mConfigCenter = this.configCenter;
        // Registers an in-memory adapter under the type "default" as soon as the kit is built,
        // before any caller adapters.
        cacheManager.registerCacheAdapter("default", new DefaultMemoryCacheAdapter());
    }

    public void registerCacheAdapter(String type, ICacheAdapter adapter) {
        cacheManager.registerCacheAdapter(type, adapter);
    }

    /**
     * The first call wins; later calls only log an error and keep the first instance. A null kit
     * is still accepted and marks the kit initialized, so getInstance would return null from then
     * on.
     */
    public synchronized static void initialize(PerformanceKit kit) {
        if (initialized) {
            // 不允许初始化多次
            Log.e("PerformanceKit", "Do not initialize PerformanceKit twice");
            return;
        }
        instance = kit;
        initialized = true;
    }

    public synchronized static boolean isIsInitialized() {
        return initialized;
    }

    /**
     * Returns null until initialize has been called.
     */
    public static PerformanceKit getInstance() {
        return instance;
    }

    /**
     * Passes a null scene, so the context's scene is never set.
     */
    public void preRequest(String api, Map<String, Object> params) {
        preRequest(api, params, null);
    }

    /***
     * 预请求
     * @param api api
     * @param params  参数
     */
    public void preRequest(String api, Map<String, Object> params, String scene) {
        Log.i("PerformanceKit", "preRequest " + api);

        // Returns before building any context when the env adapter is absent or reports disabled.
        if (envAdapter == null || !envAdapter.enable()) {
            Log.e("PerformanceKit", "performance is not enable");
            return;
        }
        // A fresh context bound to the shared env; an empty or null scene leaves the context's
        // scene untouched.
        PContext pContext = getPContext(api, params);
        if (!TextUtils.isEmpty(scene)) {
            pContext.setScene(scene);
        }
        try {

            // Exceptions thrown while building or submitting the item are logged, never rethrown.
            ExecuteItem item = new ExecuteItem(pContext, executeCenter);
            executeCenter.execute(item);
        } catch (Exception e) {
            Log.e("PerformanceKit", "preRequest", e);
        }

    }

    /***
     * 预请求: the env adapter makes the task for the context. A task of a page type with a
     * registered task execute plugin goes to that plugin first; otherwise it runs as a data
     * request.
     * @param pContext 请求上下文
     */
    public void preRequest(PContext pContext) {
        if (envAdapter == null || !envAdapter.enable()) {
            Log.e("PerformanceKit", "performance is not enable");
            return;
        }
        try {
            // The env adapter may return a different context or null; null means nothing runs.
            PContext task = envAdapter.onCreateTask(pContext);
            if (task == null) {
                return;
            }
            IRequest request = task.getRequest();
            // The plugin is looked up only when both the request and its type are non-null. For
            // example, type "h5" with a registered "h5" plugin goes to that plugin, and if execute
            // returns false the task still falls through to the execute center.
            ITaskExecutePlugin plugin = request != null && request.getType() != null ? taskExecutePlugins.get(request.getType()) : null;
            if (plugin != null && plugin.execute(task)) {
                return;
            }
            ExecuteItem item = new ExecuteItem(task, executeCenter);
            executeCenter.execute(item);
        } catch (Exception e) {
            Log.e("PerformanceKit", "preRequest", e);
        }
    }

    /**
     * Null plugins are ignored; the same plugin registered twice is stored twice and tried twice.
     */
    public void registerRequestPlugin(IRequestPlugin plugin) {
        if (plugin != null) {
            requestPlugins.add(plugin);
        }
    }

    /**
     * Hands the message to the first request plugin that sends it; fails when none does.
     */
    public void sendRequest(Object requestMessage, RequestListener listener) {
        // Iterates a snapshot of the copy-on-write list, so plugins registered while a send is in
        // progress do not disturb this loop.
        for (IRequestPlugin plugin : requestPlugins) {
            if (plugin.sendRequest(requestMessage, listener)) {
                return;
            }
        }
        // With no plugins registered, every message fails at once; with a null listener the
        // failure is silent.
        if (listener != null) {
            listener.onFailure(requestMessage);
        }
    }

    public void registerTaskExecutePlugin(String type, ITaskExecutePlugin plugin) {
        // An empty type or null plugin is ignored; registering a type again replaces the earlier
        // plugin.
        if (!TextUtils.isEmpty(type) && plugin != null) {
            taskExecutePlugins.put(type, plugin);
        }
    }

    /**
     * The log methods act on the static LogCenter, so they are not tied to this instance.
     */
    public List<Map<String, Object>> getAllLogs() {
        return LogCenter.getAllLogs();
    }

    public void clearPerformanceLog() {
        LogCenter.clear();
    }

    public void setPerformanceLogEnable(boolean enable) {
        LogCenter.setEnable(enable);
    }

    public List<String> getAllBizs() {
        return configCenter.getAllBizs();
    }

    public JSONObject getConfigByBiz(String biz) {
        return configCenter.getConfig(biz);
    }

    /***
     * 注册自定义配置的协议
     * @param plugin 自定义配置的协议
     */
    public void registerConfigPlugin(IConfigPlugin plugin) {
        configCenter.registerConfigPlugin(plugin);
    }

    public PerformanceTrigger getTrigger() {
        return trigger;
    }

    /**
     * Forwards to the trigger created in the constructor; the same trigger is returned by
     * getTrigger.
     */
    public void onTriggerEvent(String api, String page, Map<String, Object> params) {
        trigger.onTriggerEvent(api, page, params);
    }

    public Set<String> getTriggerApi() {
        return trigger.getAllApi();
    }

    /***
     * 获取筛选的数据
     * @param biz 操作域名
     *@param params 请求的参数
     * @param clean 是否从缓存中删除
     * @return 筛选后的数据
     */
    public HashMap<String, Object> getCacheData(String biz, Map<String, Object> params, boolean clean) {
        // The empty map is returned as is when the kit is disabled, when no provider is found, or
        // when an exception is thrown.
        HashMap<String, Object> result = new HashMap<>();
        if (envAdapter == null || !envAdapter.enable()) {
            Log.e("PerformanceKit", "performance is not enable");
            return result;
        }

        PContext pContext = getPContext(biz, params);
        try {
            ExecuteItem item = new ExecuteItem(pContext, executeCenter);
            // preExecute runs before the provider is read from the context; a null provider still
            // yields an empty result.
            item.preExecute();
            IPerformanceProvider provider = pContext.getPerformanceProvider();
            if (provider == null) {
                return result;
            }
            // getKeyId takes a list of action items, so the params are wrapped as the only
            // element, e.g. {id=1} becomes [{id=1}].
            List<Map<String, Object>> actionItem = new ArrayList<>();
            actionItem.add(params);
            String key = provider.getKeyId(actionItem);
            Option option = provider.getOption();
            // Reading goes through the four-argument overload with a null scene; cleaning
            // afterwards uses the same key and option, so the returned map is the data read before
            // removal.
            result = getCacheData(biz, key, option);
            if (clean) {
                cleanCacheData(biz, key, option);
            }
        } catch (Exception e) {
            Log.e("PerformanceKit", "preRequest", e);
        }

        return result;
    }

    /***
     * 获取筛选的数据
     * @param biz 域名
     * @param key 请求的key（getKeyId的结果）
     * @param option 操作项（getOption的结果）
     * @param scene 场景
     * @return 筛选后的数据
     */
    public HashMap<String, Object> getCacheData(String biz, String key, Option option, String scene) {
        HashMap<String, Object> result = new HashMap<>();
        try {
            // An empty key returns the empty map before the env adapter is consulted.
            if (TextUtils.isEmpty(key) || !envAdapter.enable()) {
                return result;
            }
            // With an empty biz, no config is applied and the option is used exactly as passed.
            if (!TextUtils.isEmpty(biz)) {
                PContext pContext = getPContext(biz, null);
                pContext.setScene(scene);
                pContext.init();
                // The context's option config is applied to the caller's Option through
                // updateFromMap, but only when both are non-null.
                if (option != null && pContext.getOptionConfig() != null) {
                    option.updateFromMap(pContext.getOptionConfig());
                }
                pContext.setOption(option);
                // A context that is not enabled after init yields the empty map without touching
                // the cache.
                if (!pContext.isEnable()) {
                    return result;
                }
            }
            PerfContext perfContext = PerfContextManger.createContext(key, biz, option);
            return cacheManager.getData(perfContext);
        } catch (Throwable throwable) {
            // Catches Throwable, so errors as well as exceptions fall back to the empty map.
            throwable.printStackTrace();
        }
        return result;
    }

    /***
     * 获取筛选的数据
     * @param biz 域名
     * @param key 请求的key（getKeyId的结果）
     * @param option 操作项（getOption的结果）
     * @return 筛选后的数据
     */
    public HashMap<String, Object> getCacheData(String biz, String key, Option option) {
        return getCacheData(biz, key, option, null);
    }

    /***
     * 清除缓存
     * @param biz      域名
     * @param key      请求的key（getKeyId的结果）
     * @param option   操作项（getOption的结果）
     */
    public void cleanCacheData(String biz, String key, Option option) {
        try {
            // Unlike the getters and setters, cleaning skips the per-biz config and enable checks
            // and only needs a non-empty key and an enabled env adapter.
            if (TextUtils.isEmpty(key) || !envAdapter.enable()) {
                return;
            }
            PerfContext perfContext = PerfContextManger.createContext(key, biz, option);
            cacheManager.cleanCache(perfContext);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Each call builds a new PContext, and all of them share this kit's execEnv.
     */
    public PContext getPContext(String api, Map<String, Object> args) {
        return new PContext(context, api, args, execEnv);
    }

    /***
     * 是否有缓存
     * @param biz      域名
     * @param key      请求的key（getKeyId的结果）
     * @param option   操作项（getOption的结果）
     * @return true 有缓存
     */
    public boolean hasValidCache(@Nullable String biz, @NonNull String key, @Nullable Option option){
        // Does not consult the env adapter; an empty key, or any exception, gives false.
        try {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            PerfContext perfContext = PerfContextManger.createContext(key, biz, option);
            return cacheManager.hasValidCache(perfContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /***
     * 设置缓存上下文
     * @param biz 域名
     * @param key 请求的key（getKeyId的结果）
     * @param option 操作项（getOption的结果）
     */
    public void setCacheContext(String biz, String key, Option option) {
        // Saves only the context, without data, and without the env adapter or per-biz enable
        // checks.
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            PerfContext perfContext = PerfContextManger.createContext(key, biz, option);
            cacheManager.saveData(perfContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 设置缓存数据
     * @param biz 域名
     * @param key 请求的key（getKeyId的结果）
     * @param option 操作项（getOption的结果）
     * @param data  要缓存的数据对象
     */
    public void setCacheData(String biz, String key, Option option, Object data) {
        // Delegates with a null scene.
        setCacheData(biz, key, option, null, data);
    }

    /***
     * 设置缓存数据
     * @param biz 域名
     * @param key 请求的key（getKeyId的结果）
     * @param option 操作项（getOption的结果）
     * @param scene 场景
     * @param data  要缓存的数据对象
     */
    public void setCacheData(String biz, String key, Option option, String scene, Object data) {
        try {
            if (TextUtils.isEmpty(key) || !envAdapter.enable()) {
                return;
            }
            // userInfo stays null when biz is empty, because only a biz context can supply it.
            Map<String, Object> userInfo = null;
            if (!TextUtils.isEmpty(biz)) {
                PContext pContext = getPContext(biz, null);
                pContext.setScene(scene);
                pContext.init();
                if (option != null && pContext.getOptionConfig() != null) {
                    option.updateFromMap(pContext.getOptionConfig());
                }
                pContext.setOption(option);
                if (!pContext.isEnable()) {
                    return;
                }
                // Taken from the context after init, so it is passed to saveData together with the
                // data.
                userInfo = pContext.getUserInfo();
            }
            PerfContext perfContext = PerfContextManger.createContext(key, biz, option);
            cacheManager.saveData(perfContext, data, userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * @param biz              域名
     * @param requestListener  请求时会回调监听
     */
    public void registerRequestListener(String biz, RequestListener requestListener) {
        // Listeners are kept per biz by the execute center.
        executeCenter.registerRequestListener(biz, requestListener);
    }

    public void unregisterRequestListener(String biz) {
        executeCenter.unregisterRequestListener(biz);
    }

    public IEnvAdapter getEnvAdapter() {
        return envAdapter;
    }


    /**
     * The same adapter is given to the web cache pool and to the shared env, so the pool and every
     * context see one adapter.
     */
    public void setWebViewAdapter(IWebViewAdapter mWebViewAdapter) {
        execEnv.mWebCachePool.setWebViewAdapter(mWebViewAdapter);
        execEnv.mWebViewAdapter = mWebViewAdapter;
    }

    /**
     * Registering a key again replaces the earlier provider.
     */
    public void registerProvider(String key, PerformanceProvider provider) {
        providers.put(key, provider);
    }

    public PerformanceProvider getProvider(String key) {
        return providers.get(key);
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public boolean isTaskRunning(String key){
        return executeCenter.isTaskRunning(key);
    }


    /**
     * The context is required up front; the env adapter and executor stay null unless set. build
     * does not call initialize, so the result must be passed to initialize before getInstance
     * returns it.
     */
    public static class Builder {
        private Context context;
        private IEnvAdapter envAdapter;
        private Executor executor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setEnvAdapter(IEnvAdapter adapter) {
            this.envAdapter = adapter;
            return this;
        }

        /**
         * Each build creates a new kit, which enables MobileStateManager again and registers a
         * fresh default cache adapter.
         */
        public PerformanceKit build() {
            return new PerformanceKit(context, envAdapter, executor);
        }
    }
}
