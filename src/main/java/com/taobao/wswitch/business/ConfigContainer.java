/*
 * Keeps the app's remotely managed configuration groups: it reads each registered group's file
 * from disk into an in-memory map, works out which groups are absent or outdated, and asks the
 * network for a token or for their content. An init call runs its checks and setup on the calling
 * thread, then hands disk loading and the follow-up request to one background thread, so a read
 * right after init can still miss. setConfigs takes new configs, replaces cached entries and
 * broadcasts an intent for each group, and saveConfigs2disk writes them back to files. The shared
 * maps are concurrent and are keyed by composite names that EntityHelper builds from the app key
 * and group name.
 */
package com.taobao.wswitch.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.net.request.ConfigDetaiInitRequest;
import com.taobao.wswitch.net.request.ConfigTokenRequest;
import com.taobao.wswitch.util.CCFileUtil;
import com.taobao.wswitch.util.ConfigCache;
import com.taobao.wswitch.util.ConfigStatusUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.VersionUtil;
import com.taobao.wswitch.xcmd.listener.WswitchXcmdExListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.xcommand.XcmdEventMgr;

/**
 * 配置类，用于sdk内configGroup的持久化、与sdk外部应用的交互等核心业务功能
 */
public class ConfigContainer extends Observable {

    private static final String TAG = "ConfigContainer";

    /**
     * Module and point names under which reportLocalConfig counts each cached config; the
     * separator joins the page name parts.
     */
    private static final String MONITOR_MODULE = "configCenter";

    private static final String MONITOR_POINT = "config_effective";

    private static final String MONITOR_PAGE_SEPARATOR = "_";

    /**
     * 托管业务分组名称，避免重复初始化
     */
    private final CopyOnWriteArrayList<String> mAllBizGroupNames = new CopyOnWriteArrayList<String>();

    /**
     * 已经加载过的configGroup信息，避免重复加载磁盘文件
     */
    private final ConcurrentMap<String, Object> localConfigMap = new ConcurrentHashMap<String, Object>();

    /**
     * 用以缓存SDK初始化注册的group对应的的配置
     */
    private final Map<String, ValidConfig> mConfigMap = new ConcurrentHashMap<String, ValidConfig>();

    /**
     * 配置组名与intent actionName的映射关系
     */
    private final Map<String, String> mIntentNameMap = new ConcurrentHashMap<String, String>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null, and every caller
     * shares the caches and fields of this one object.
     */
    private static ConfigContainer sIntance = new ConfigContainer();

    /**
     * 设备id
     */
    private String mDeviceId = null;

    /**
     * 用户态版本号
     */
    private String mAppVersion = null;

    /**
     * 配置项所属App
     */
    private String mAppKey = null;

    /**
     * SDK配置类，用以存储配置容器版本号
     */
    private ConfigToken mCfgToken = null;

    /**
     * 上下文
     */
    public Context mGlobalContext = null;

    /**
     * 线上环境或预发环境时为真
     */
    public boolean mIsPrd = true;

    /**
     * 应用发送广播intent
     */
    private Intent mIntent = null;

    /**
     * 默认广播时的action
     */
    private String defaultIActionName = null;

    /**
     * A single worker thread runs every load-and-request task in submission order, so two inits
     * never read files or send their follow-up requests at the same time; pending tasks wait in
     * the pool's unbounded queue.
     */
    private final static ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The timestamp is taken when the worker thread is created, not for each task.
            return new Thread(r, "CONFIG_CONTAINER-LOAD-LOCAL-CONFIG-" + System.currentTimeMillis());
        }
    });

    static {
        ReportUtil.a(-506966969);
    }

    public static synchronized ConfigContainer getInstance() {
        return sIntance;
    }

    private boolean isParamLegal(String appKey, String version, String deviceId, Context context, String[] groupNames,
                                 Map<String, String> customizedMap) {
        // Only appKey, context and groupNames can fail this check; version and deviceId are not
        // inspected, and a null or empty customizedMap only writes a debug log.
        if (StringUtils.isEmpty(appKey)) {
            LogUtil.Loge(TAG, "init param appKey is null!");
            return false;
        }

        if (context == null) {
            LogUtil.Loge(TAG, "init param context is null!");
            return false;
        }

        if (groupNames == null || groupNames.length <= 0) {
            LogUtil.Loge(TAG, "init param groupNames is null!");
            return false;
        }

        if (customizedMap == null || customizedMap.isEmpty()) {
            LogUtil.Logd(TAG, "init param customziedMap is null!");
        }
        return true;
    }

    /**
     * 配置托管，用以依赖该配置托管库的应用
     * @param appKey 应用的appkey
     * @param version 应用的版本号
     * @param deviceId 设备DI
     * @param context 上下文
     * @param groupNames 配置组名称，如果该组名已被托管，则会被被忽略
     */
    public void init(String appKey, String deviceId, String version, Context context, boolean isPrd,
                     String[] groupNames) {
        // Names are registered before any work so getConfig calls made meanwhile treat the group
        // as managed and don't start another init; on any Throwable they are removed again so a
        // later getConfig can start init for them.
        try {
            // addAllAbsent keeps the list free of duplicates when the same group is passed more
            // than once.
            mAllBizGroupNames.addAllAbsent(Arrays.asList(groupNames));
            // customizedMap is always null on this path, which only produces a debug log in
            // isParamLegal.
            init(appKey, deviceId, version, context, isPrd, groupNames, null);
            LogUtil.Logw(TAG, "init appKey with:" + mAppKey + ",groupNames:" + Arrays.toString(groupNames) + ",threadId:" + Thread.currentThread().getId() + "ThreadName:" + Thread.currentThread().getName());
        } catch (Throwable e) {
            mAllBizGroupNames.removeAll(Arrays.asList(groupNames));
            LogUtil.Loge(TAG, "init action fail!," + "appKey:" + appKey + ",grouNames:" + Arrays.toString(groupNames),
                    e);
        }
    }

    private void init(String appKey, String deviceId, String version, Context context, boolean isPrd,
                      String[] groupNames, Map<String, String> customizedMap) {
        //1、配置托管库初始化入口
        LogUtil.Logd(TAG, "configContainer init invoke start");
        //2、设置appKey，包含alpha标示位的束缚
        initAppKeyAndIsPrd();
        //3、校验初始化参数合法性
        if (!isParamLegal(mAppKey, version, deviceId, context, groupNames, customizedMap)) {
            // The key checked here is mAppKey as just read from the SDK global config, and mIsPrd
            // is recomputed from the global environment, so neither comes from the appKey or isPrd
            // arguments.
            LogUtil.Loge(TAG, "init params is illegal,pls check!");
            // The public init catches this, logs it and unregisters the group names it had just
            // added.
            throw new IllegalArgumentException("init params is illegal");
        }
        //3-1、日志输出初始化
        LogUtil.setIsRelease(mIsPrd);
        //3-2、应答工具单例初始化
        ReceiptUtil.init(context, mAppKey);
        //4、保存设备id与上下文
        mDeviceId = deviceId;
        // The stored context is used for every later file read, broadcast and init started from
        // the getters; addExtraGroup takes its presence to mean init has already run.
        mGlobalContext = context;
        //5、初始化应用版本号
        initAppVersion(mGlobalContext);
        //6、添加Xcmd事件监听
        addXcmdListener();
        //7、加载本地缓存配置
        loadLocalAndRequestConfig(mGlobalContext, mAppKey, Arrays.asList(groupNames));

    }

    private void requestConfig() {
        //8、找出内存缓存中缺失的配置组
        String[] missedConfigGroupNames = getMissedConfigGroupNames(mAllBizGroupNames.toArray(new String[]{}));
        // Every registered group is checked, not only those of the current init, so groups
        // registered by earlier calls that are still absent or outdated are requested in this pass
        // too; an empty result means nothing needs fetching.
        if (missedConfigGroupNames == null || missedConfigGroupNames.length <= 0) {
            LogUtil.Logd(TAG, "there is no configGroup missed cache! groupName:" + JSON.toJSONString(mAllBizGroupNames));
            return;
        }
        //9、加载配置级令牌，用以配置升级标识
        loadConfigToken();
        String token = null;
        // If loadConfigToken found no stored token or could not parse it, mCfgToken keeps whatever
        // token was set earlier in this process.
        if (mCfgToken != null) {
            token = mCfgToken.getToken();
        }
        //10、令牌缺失或过期时，同步请求令牌
        if (isLocalConfigTokenMiss()) {
            // With no token or a stale one, only the token request is sent; content for the missed
            // groups is not requested in this pass.
            ConfigTokenRequest.synConfigTokenRequest(missedConfigGroupNames, 0,
                    mAppVersion);
        } else {
            //11、令牌存在，请求配置内容
            configSyncByInit(missedConfigGroupNames, token);
        }
    }

    /**
     * 判断配置组内存缓存是否存在
     * @param appKey
     * @param groupName
     * @return
     */
    private boolean isLoaded(String appKey, String groupName) {
        // Key is the app key, a pipe and the group name, e.g. app key a1 and group g give a1|g;
        // this map only records that the file was tried, not that a config was found.
        return localConfigMap.containsKey(appKey + "|" + groupName);
    }

    /**
     * 标记配置组内存缓存是否存在
     * @param appKey
     * @param groupName
     * @return
     */
    private boolean markAsLoaded(String appKey, String groupName) {
        // putIfAbsent returns null only for the first caller, so the result is true once per key;
        // callers here ignore it because the single worker thread already runs loads one at a
        // time.
        return localConfigMap.putIfAbsent(appKey + "|" + groupName, groupName) == null;
    }

    /**
     * 判断增量配置组中是否有未获取的配置
     * 进行是否需要单次请求配置判断
     * @param appKey
     * @param groupName 配置groupName
     * @return true-miss,false-exist
     */
    private boolean isAddedConfigGroupMiss(String appKey, String groupName) {
        // Memory is checked first; the file is read only when nothing is cached, and a missing,
        // empty or unparsable file counts as a miss.
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(groupName)) {
            return true;
        }
        String key = EntityHelper.getConfigNameKey(appKey, groupName);
        ValidConfig missConfig = mConfigMap.get(key);
        if (missConfig != null) {
            // 判断当前版本是否存在
            boolean isMiss = VersionUtil.isCurVersionMiss(missConfig);
            if (isMiss) {
                return true;
            } else {
                return false;
            }
        }

        // 磁盘缓存
        String readString = CCFileUtil.read(mGlobalContext, appKey, groupName);
        if (StringUtils.isEmpty(readString)) {
            return true;
        }
        missConfig = EntityHelper.string2ValidConfig(readString);
        if (missConfig == null) {
            return true;
        }
        // 判断当前版本是否存在
        boolean isMiss = VersionUtil.isCurVersionMiss(missConfig);
        if (isMiss) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 动态托管配置组
     * @param groupName 配置组名称
     */
    public void addExtraGroup(String appKey, String groupName, boolean isPrd) {
        if (StringUtils.isEmpty(groupName)) {
            return;
        }
        // Once a context exists the group goes through the full init with the stored context and
        // mIsPrd, and the isPrd argument is not used. Before that the name is only registered, so
        // the first requestConfig includes it when looking for missing groups, but its file is
        // loaded only if a later init names it.
        if (mGlobalContext != null) {
            init(appKey, null, null, mGlobalContext, mIsPrd, new String[]{groupName});
            return;
        }
        // 尚未初始化时，仅记录配置组名
        mAllBizGroupNames.add(groupName);
    }

    /**
     * 判定本地令牌是否缺失
     * @return true-miss,false-exist
     */
    private boolean isLocalConfigTokenMiss() {
        if (mCfgToken == null) {
            return true;
        }

        // 判断本地令牌配置时间是否过期
        long lastUpdateTime = mCfgToken.getLastUpdateTime();
        long curTime = System.currentTimeMillis();
        long cacheTime = mCfgToken.getCacheTime();
        // Whether the token is stale is decided by VersionUtil from the last update time, the
        // current time and the cache time stored with the token.
        boolean isMissToken = VersionUtil.isCurVersionMiss(lastUpdateTime, curTime, cacheTime);
        if (isMissToken) {
            return true;
        }

        return false;

    }

    /**
     * 加载本地配置级令牌
     */
    private void loadConfigToken() {
        // An empty stored string leaves mCfgToken unchanged, and a parse failure is logged and
        // also leaves it unchanged.
        String configToken = ConfigCache.getConfigToken(mGlobalContext);
        if (StringUtils.isEmpty(configToken)) {
            return;
        }
        try {
            mCfgToken = JSON.parseObject(configToken, ConfigToken.class);
        } catch (Exception e) {
            LogUtil.Loge(TAG, "configToken to object error,detail:", e);
        }
    }

    /**
     * 将配置级令牌持久化磁盘
     * @param configToken 配置级令牌
     */
    private synchronized void saveConfigToken(ConfigToken configToken) {
        if (configToken == null) {
            return;
        }
        String token = null;
        try {
            // The in-memory token is replaced before serialising, so getTokenValue returns the new
            // token even if writing to the cache fails.
            mCfgToken = configToken;
            token = JSON.toJSONString(mCfgToken);
            ConfigCache.saveConfigToken(mGlobalContext, token);
        } catch (Exception e) {

            LogUtil.Loge(TAG, "configToken write fail!token:" + configToken + ",detail:", e);
            ConfigCache.saveConfigToken(mGlobalContext, token);
        }
    }

    /**
     * 配置令牌托管接口
     * @param configToken 配置令牌请求对象
     * @param groupNames 配置组集合
     */
    public void setmCfgToken(ConfigToken configToken, String[] groupNames) {
        // Returns early only when both tokens are null; a null token with an existing one reaches
        // saveConfigToken, which ignores null, so the current token stays.
        if (configToken == null
                && mCfgToken == null) {
            return;
        }

        saveConfigToken(configToken);
    }

    /**
     * 加载本地配置缓存文件，随后请求缺失的配置
     * @param context 上下文
     * @param appKey 应用的appkey
     * @param gNames 配置组名称集合
     */
    private void loadLocalAndRequestConfig(final Context context, final String appKey, final List<String> gNames) {

        // A null list stops here, but an empty list still submits a task that goes straight to
        // requestConfig.
        if (context == null || StringUtils.isEmpty(appKey) || gNames == null) {
            LogUtil.Loge(TAG, "loadLocalAndRequestConfig error:context|appKey|gNames is null!");
            return;
        }

        // 单线程，可以重复提交
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                // 耗时的操作,防止主线程block
                try {
                    for (String groupName : gNames) {
                        // 组名为空，略过
                        if (StringUtils.isEmpty(groupName)) {
                            continue;
                        }

                        // 确保不非幂等随意加载磁盘文件
                        if (isLoaded(appKey, groupName)) {
                            continue;
                        }

                        String config = CCFileUtil.read(context, appKey, groupName);

                        if (StringUtils.isEmpty(config)) {
                            // 加入到内存缓存中，避免重复读取磁盘文件
                            markAsLoaded(appKey, groupName);
                            continue;
                        }
                        ValidConfig vcfg = EntityHelper.string2ValidConfig(config);
                        if (vcfg == null) {
                            markAsLoaded(appKey, groupName);
                            continue;
                        }
                        // The cache key uses the configName stored in the file, not the loop's
                        // group name, so a file whose configName differs from its group is cached
                        // under that other name.
                        String configNameKey = EntityHelper.getConfigNameKey(appKey, vcfg.getConfigName());
                        if (StringUtils.isEmpty(configNameKey)) {
                            markAsLoaded(appKey, groupName);
                            continue;
                        }
                        mConfigMap.put(configNameKey, vcfg);
                        markAsLoaded(appKey, groupName);
                        LogUtil.Logw(TAG, "loadLocalAndRequestConfig successful, appKey:" + appKey + ",groupName:"
                                + groupName);
                    }

                    // Runs once after the whole list, still on the worker thread, so the
                    // synchronous requests it may send do not block the thread that called init.
                    requestConfig();
                } catch (Exception e) {
                    // Every name of this batch is unregistered, including ones already loaded;
                    // names still without a loaded mark can then start init again from getConfig.
                    mAllBizGroupNames.removeAll(gNames);
                    LogUtil.Loge(TAG, "loadLocalAndRequestConfig error,appKey:" + appKey + ",gNames:"
                            + String.valueOf(gNames), e);
                }
            }
        });
    }

    /**
     * 将配置项持久化磁盘
     * @param configs 最新配置信息集合
     */
    public synchronized void saveConfigs2disk(Map<String, ValidConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ValidConfig> entry : configs.entrySet()) {
            ValidConfig vcfg = entry.getValue();
            if (vcfg == null) {
                continue;
            }
            try {
                LogUtil.Logd(TAG, "save config content with appKey:" + mAppKey + ",configName:" + vcfg.getConfigName()
                        + ",config:" + vcfg);
                // Each config is written under mAppKey with its own configName as the file name,
                // so the map key appears only in the error log.
                CCFileUtil.write(mGlobalContext, mAppKey, vcfg.getConfigName(), JSON.toJSONString(vcfg));
            } catch (Exception e) {
                LogUtil.Loge(TAG, "config to disk error,groupName:" + entry.getKey());
            } finally {
                // The finally block dequeues this group and version from ConfigStatusUtil whether
                // or not the write succeeded.
                ConfigStatusUtil.dequeue(mAppKey, vcfg.getConfigName(), String.valueOf(vcfg.getVersion()));
            }
        }
        return;
    }

    /**
     * 找出内存中缺失的配置组名
     * @param groupNames disk配置组名
     * @return 内存缺失的配置组名
     */
    private String[] getMissedConfigGroupNames(String[] groupNames) {
        // With nothing cached the input array comes back as is, blank names and duplicates
        // included; otherwise the HashSet removes duplicates and does not keep input order.
        // Example: inputs g1 and g2 with only g1 cached at its current version give [g2].
        if (mConfigMap == null || mConfigMap.isEmpty()) {
            return groupNames;
        }
        if (groupNames == null || groupNames.length <= 0) {
            return groupNames;
        }
        Set<String> missedGroups = new HashSet<String>();
        String configNameKey;
        ValidConfig vcfg;
        for (String groupName : groupNames) {

            if (StringUtils.isEmpty(groupName)) {
                continue;
            }
            configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
            if (StringUtils.isEmpty(configNameKey)) {
                missedGroups.add(groupName);
                continue;
            }
            vcfg = mConfigMap.get(configNameKey);
            if (vcfg == null) {
                missedGroups.add(groupName);
                continue;
            }
            // A cached entry still counts as missing when VersionUtil reports its current version
            // absent, so outdated groups are requested again.
            if (VersionUtil.isCurVersionMiss(vcfg)) {
                LogUtil.Logd(TAG, "getMissedConfigGroupNames.version.expired,groupName:" + groupName + ",threadId:"
                        + Thread.currentThread().getId() + "ThreadName:" + Thread.currentThread().getName());
                missedGroups.add(groupName);
            }
        }
        LogUtil.Logw(TAG, "getMissedConfigGroupNames ,appKey:" + mAppKey + ",gNames:" + missedGroups + ",threadId:"
                + Thread.currentThread().getId() + "ThreadName:" + Thread.currentThread().getName());
        return missedGroups.toArray(new String[missedGroups.size()]);
    }

    /**
     * actionName映射，升级配置组要用
     * @param groupNames
     */
    public void addIntentActionNameMapping(String[] groupNames) {
        if (groupNames == null || groupNames.length <= 0) {
            return;
        }

        String configName;
        for (String groupName : groupNames) {
            if (StringUtils.isBlank(groupName)) {
                continue;
            }
            configName = EntityHelper.getConfigNameKey(mAppKey, groupName);
            // A name is stored only when none exists or it is blank, so the first action name
            // computed for a group stays for the life of the process.
            if (StringUtils.isBlank(mIntentNameMap.get(configName))) {
                String ianctionName = EntityHelper.getIActionNameByGroupName(mAppKey, groupName);
                mIntentNameMap.put(configName, ianctionName);
                LogUtil.Logd(TAG, "add action:gName:" + configName + ",iName:" + ianctionName);
            }
        }

    }

    /**
     * 获取默认的actionName
     * @param appKey
     * @return
     */
    private String getDefaultIActionName(String appKey) {
        // A blank appKey computes a name on every call without caching it; otherwise the first
        // computed name is cached and returned for every later call, whatever appKey is passed.
        if (StringUtils.isBlank(appKey)) {
            return EntityHelper.getIActionNameByAppKey(appKey);
        } else if (StringUtils.isBlank(defaultIActionName)) {
            defaultIActionName = EntityHelper.getIActionNameByAppKey(appKey);
        }
        return defaultIActionName;
    }

    /**
     * 同步请求init时未初始化的配置信息
     * @param missedConfigGroupNames 未初始化的configGroup列表
     */
    private void configSyncByInit(String[] missedConfigGroupNames, String accessToken) {
        if (missedConfigGroupNames == null || missedConfigGroupNames.length <= 0) {
            return;
        }
        // Without a token the content request cannot be built, so a token request for the same
        // groups is sent instead.
        if (StringUtils.isEmpty(accessToken)) {
            LogUtil.Loge(TAG, "configToken is null! configSyncByInit is blocked!");
            ConfigTokenRequest.synConfigTokenRequest(missedConfigGroupNames, 0,
                    mAppVersion);
            return;
        }
        try {
            // Request errors are only logged; the groups stay missing in memory and are checked
            // again by the next requestConfig pass.
            ConfigDetaiInitRequest request = new ConfigDetaiInitRequest(missedConfigGroupNames, accessToken,
                    0, mAppVersion);
            // 当前仅支持同步请求
            request.syncByDefault();
        } catch (Exception e) {
            LogUtil.Loge(TAG, "init sync config content error,detail:", e);
        }
    }

    /**
     * 是否用该配置已经获取过（内存缓存）
     * @param groupName 配置组名称
     * @return
     */
    public boolean isGroupEverRequested(String groupName) {
        // Blank names report true so callers treat them as handled; membership is checked by group
        // name only, without the app key.
        if (StringUtils.isBlank(groupName)) {
            return true;
        }
        if (mAllBizGroupNames.contains(groupName)) {
            return true;
        }

        return false;
    }

    /**
     * 当前配置(groupName)是否miss
     * @param id       配置主键id
     * @param version  配置版本号
     * @param groupName 配置对应displayName
     * @return
     */
    public boolean isGroupCacheMiss(String groupName, long id, long version) {

        // An empty group name counts as a cache hit.
        if (StringUtils.isEmpty(groupName)) {
            return false;
        }
        String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
        ValidConfig vcfg = mConfigMap.get(configNameKey);
        if (vcfg == null) {
            return true;
        }
        // id为0，表示全版本校正
        if (id != 0 && id != vcfg.getId()) {
            return true;
        }
        if (vcfg.getVersion() < version) {
            return true;
        }
        return false; // cache hit
    }

    /**
     * 获取全部有效配置
     * @param groupName
     * @return 服务器端下发的对象
     */
    public ValidConfig getValidConfigByGroupName(String groupName) {
        if (StringUtils.isEmpty(groupName)) {
            return null;
        }
        // Unlike getConfigByGroupName this neither starts init nor converts, and returns the
        // object held in the cache.
        String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
        if (StringUtils.isEmpty(configNameKey)) {
            return null;
        }
        return mConfigMap.get(configNameKey);
    }

    /**
     * 获取当前有效配置，应用态、默认进行应用做区分
     * @param groupName
     * @return sdk自定义对象
     */
    public Config getConfigByGroupName(String groupName) {
        return getConfigByGroupName(mAppKey, groupName);
    }

    /**
     * 获取当前有效配置，应用态、跨应用区分
     * @param appKey
     * @param groupName
     * @return sdk自定义对象
     */
    public Config getConfigByGroupName(String appKey, String groupName) {
        if (StringUtils.isEmpty(groupName)) {
            return null;
        }
        // 保证能getConfig之前已经init
        if (!isLoaded(appKey, groupName) && !mAllBizGroupNames.contains(groupName)){
            init(appKey, mDeviceId, mAppVersion, mGlobalContext, mIsPrd, new String[]{groupName});
        }
        String configNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
        if (StringUtils.isEmpty(configNameKey)) {
            return null;
        }
        ValidConfig vcfg = mConfigMap.get(configNameKey);
        if (vcfg == null) {
            return null;
        }
        // EntityHelper.vcfg2cfg builds the returned object from the cached entry on each call.
        return EntityHelper.vcfg2cfg(vcfg);
    }

    /**
     * 获取当前有效配置
     * @deprecated
     * @param groupName
     * @return sdk自定义对象
     */
    @Deprecated
    public Config getConfig(String groupName) {
        return getConfigByGroupName(groupName);
    }

    /**
     * 获取最新配置集合与本地配置集合的增量部分
     * @param configs 服务器端最新下发的托管配置集合
     * @return 更新增量配置集合
     */
    public Map<String, ValidConfig> getUpdatedConfigs(Map<String, ValidConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return configs;
        }
        // With an empty input or an empty local cache the caller's own map comes back, null values
        // included; otherwise a new map holds only entries whose key is absent from mConfigMap or
        // whose value differs by equals.
        if (mConfigMap == null || mConfigMap.isEmpty()) {
            return configs;
        }
        Map<String, ValidConfig> updatedConfigs = new ConcurrentHashMap<String, ValidConfig>();
        for (Map.Entry<String, ValidConfig> entry : configs.entrySet()) {
            ValidConfig vcfg = entry.getValue();
            // null 未处理
            if (vcfg == null) {
                continue;
            }

            // Incoming keys are looked up in mConfigMap as they stand, so they have to be in the
            // composite format getConfigNameKey produces.
            ValidConfig localVcfg = mConfigMap.get(entry.getKey());
            if (localVcfg == null) {
                updatedConfigs.put(entry.getKey(), vcfg);
                continue;
            }
            if (!vcfg.equals(localVcfg)) {
                updatedConfigs.put(entry.getKey(), vcfg);
            }
        }
        return updatedConfigs;
    }

    /**
     * 注册配置项刷新xcmd事件监听
     */
    private void addXcmdListener() {
        try {
            // Runs on every init; a failure is only logged, so init goes on to load configs
            // without the listener.
            XcmdEventMgr.getInstance().addNewXcmdListener(WswitchXcmdExListener.getInstance());
        } catch (Exception e) {
            LogUtil.Loge(TAG, "add WswitchXcmdExListener fail！detail：", e);
        }

    }

    /**
     * 下线配置托管库
     */
    public void uninit() {
        try {
            // Only the listener is removed; cached configs, the token and registered group names
            // stay in memory.
            XcmdEventMgr.getInstance().removeNewXcmdListener(WswitchXcmdExListener.getInstance());
        } catch (Exception e) {
            LogUtil.Loge(TAG, e.getMessage());
        }
    }

    /**
     * 接收到网络最新配置后，统一做以下处理
     * 1、更新总配置
     * 2、给外部应用发送更新消息
     * @param configs 最新
     */
    public void setConfigs(Map<String, ValidConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }

        // add all
        for (Map.Entry<String, ValidConfig> entry : configs.entrySet()) {
            // Every non-null entry is stored before any broadcast is sent, so receivers reading in
            // response see all values of this batch.
            if (entry.getValue() != null) {
                mConfigMap.put(entry.getKey(), entry.getValue());
            }
        }

        String configKey, actionName;
        boolean isNeedDefaultAction = false;
        for (Map.Entry<String, ValidConfig> entry : configs.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            ValidConfig vcfg = entry.getValue();
            if (vcfg == null) {
                continue;
            }
            // The action is found from the configName inside the value, keyed again with mAppKey,
            // not from the map key of the entry.
            configKey = EntityHelper.getConfigNameKey(mAppKey, vcfg.getConfigName());
            actionName = mIntentNameMap.get(configKey);
            LogUtil.Logd(TAG, "send action:gName:" + configKey + ",iName:" + actionName);

            //发送广播
            if (!StringUtils.isBlank(actionName)) {
                sendBroadcastMsg(actionName);
                continue;
            }
            // All entries without a mapped action share one default broadcast sent after the loop,
            // however many there are.
            isNeedDefaultAction = true;
        }

        //针对可能出现从空配置到非空配置，action无法对应到正确消息的检测
        if (isNeedDefaultAction) {
            sendBroadcastMsg(getDefaultIActionName(mAppKey));
        }

    }

    private void sendBroadcastMsg(String actionName) {
        if (mGlobalContext == null) {
            return;
        }
        // One Intent object is reused; each send only replaces its action, and no extras are ever
        // added to it.
        if (mIntent == null) {
            mIntent = new Intent();
        }
        if (StringUtils.isBlank(actionName)) {
            actionName = getDefaultIActionName(mAppKey);
            mIntent.setAction(actionName);
        } else {
            mIntent.setAction(actionName);
        }
        // The broadcast is sent on whatever thread called setConfigs or getIntentActionName's
        // callers' send path, with the action set just above.
        mGlobalContext.sendBroadcast(mIntent);
        LogUtil.Loge(TAG, "intent actionName:" + mIntent.getAction());
    }

    /**
     * 获取当前有效配置的value值
     * @param groupName 配置组
     * @param key 配置项key
     * @param defaultValue 异常返回值
     * @return 相关范型
     */
    public <T> T getConfig(String appKey, String groupName, String key, T defaultValue) {

        //进行该groupName下的配置托管
        if (!isLoaded(appKey, groupName) && !mAllBizGroupNames.contains(groupName)){
            init(appKey, mDeviceId, mAppVersion, mGlobalContext, mIsPrd, new String[]{groupName});
        }
        // These checks run after the possible init, so a group whose init was just started still
        // yields defaultValue until the worker thread has loaded it.
        if (mConfigMap == null || mConfigMap.isEmpty() || StringUtils.isEmpty(appKey)
                || StringUtils.isEmpty(groupName) || StringUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            String configNameKey = EntityHelper.getConfigNameKey(appKey, groupName);
            ValidConfig vcfg = mConfigMap.get(configNameKey);
            Config cfg = EntityHelper.vcfg2cfg(vcfg);
            if(cfg == null) {
                return defaultValue;
            }
            if (cfg.getVal(key) == null) {
                return defaultValue;
            }

            // The cast is unchecked: a stored value of another type is not caught here and fails
            // with ClassCastException where the caller uses the result.
            return (T) cfg.getVal(key);
        } catch (Exception e) {
            LogUtil.Loge(TAG, "getConfig error,groupName:" + groupName + ",key:" + key + ",defaultValue:"
                    + defaultValue, e);
        }
        return defaultValue;
    }

    /**
     * 获取当前有效配置value值(默认应用区分)
     * @deprecated
     * @param groupName 配置组
     * @param key 配置项key
     * @param defaultValue 异常返回值
     * @return 相关范型
     */
    @Deprecated
    public <T> T getConfig(String groupName, String key, T defaultValue) {
        return getConfig(mAppKey, groupName, key, defaultValue);
    }

    public String getmAppKey() {
        return mAppKey;
    }

    /**
     * @return 配置级令牌
     */
    public String getTokenValue() {
        // Returns only the in-memory token; nothing is reloaded from the cache here.
        if (mCfgToken == null) {
            return null;
        }
        return mCfgToken.getToken();
    }

    public String getIntentActionName(String groupName) {
        String actionName = null;
        if (StringUtils.isBlank(groupName)) {
            return actionName;
        }
        String configNameKey = EntityHelper.getConfigNameKey(mAppKey, groupName);
        actionName = mIntentNameMap.get(configNameKey);

        // Groups without a mapping fall back to the default action, the same one setConfigs
        // broadcasts for them.
        if (StringUtils.isBlank(actionName)) {
            actionName = getDefaultIActionName(mAppKey);
        }
        return actionName;
    }

    @Override
    public String toString() {
        return "ConfigContainer [mConfigMap=" + mConfigMap + "]";
    }

    public void reportLocalConfig() {
        LogUtil.Logw(TAG, "ConfigContainer reportLocalConfig begin...");
        try {
            for (Map.Entry<String, ValidConfig> entry : mConfigMap.entrySet()) {
                ValidConfig vcfg = entry.getValue();
                if (vcfg == null) {
                    continue;
                }
                String groupName = vcfg.getConfigName();
                StringBuilder sb = new StringBuilder();
                sb.append(groupName).append(MONITOR_PAGE_SEPARATOR).append(vcfg.getId()).append(MONITOR_PAGE_SEPARATOR)
                        .append(vcfg.getVersion());
                // Example: configName g, id 5 and version 3 give the page name g_5_3, counted once
                // per call under the module and point constants.
                String pageName = sb.toString();//page+容器状态版本维度监控
                AppMonitor.Counter.a(MONITOR_MODULE, MONITOR_POINT, pageName, 1);
                LogUtil.Logw(TAG, "AppMonitor.Counter.commit,groupName:" + groupName + "->" + pageName);
            }
            LogUtil.Logw(TAG, "ConfigContainer reportLocalConfig end...");
        } catch (Throwable e) {
            LogUtil.Loge(TAG, "AppMonitor.Counter.commit failed");
            // don't care
        }
    }

    /**
     * 初始化当前应用的版本号
     * @param context 上下文
     */
    private synchronized void initAppVersion(Context context) {
        try {
            // The version name is read from the package manager only while mAppVersion is blank;
            // if the lookup fails it stays blank and requests are sent with that value.
            if (StringUtils.isBlank(mAppVersion)) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                        0);
                mAppVersion = packageInfo.versionName;
                LogUtil.Logw(TAG, "ConfigContainer.initAppVersion,mAppVersion:" + mAppVersion);
            }
        } catch (Exception e) {
            LogUtil.Loge(TAG, "ConfigCenterLifecycleObserver.getVersionName,an exception occurred,msg:", e);
        }
    }

    /**
     * 初始化AppKey
     */
    private synchronized void initAppKeyAndIsPrd() {
        try {
            SDKConfig sdkConfig = SDKConfig.getInstance();
            mAppKey = sdkConfig.getGlobalAppKey();
            EnvModeEnum envMode = sdkConfig.getGlobalEnvMode();
            // Only the ONLINE and PREPARE environments count as production, and init passes the
            // result to LogUtil as its release flag; if reading the SDK config throws, the
            // previous appKey and mIsPrd are kept.
            mIsPrd = (envMode == EnvModeEnum.ONLINE || envMode == EnvModeEnum.PREPARE);
            LogUtil.Logd(TAG, "ConfigContainer.initAppKeyAndIsPrd,appKey:" + mAppKey + ",isPrd:" + mIsPrd + ",EnvModeEnum:"+envMode);
        } catch (Exception e) {
            LogUtil.Loge(TAG, "ConfigContainer.initAppKeyAndIsPrd,an exception occurred", e);
        }
    }

}
