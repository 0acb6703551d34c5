/*
 * Keeps the cache's remote configuration in memory and on disk. updateConfig gets a master config,
 * first from an mtop call and then from the master URL if that fails. When it differs from the
 * shared manager's copy, fetchAndReloadConfig runs three steps in order: fetchConfigToTempDir
 * writes every sub-config into config_temp, renameTempConfigDir moves that directory onto config,
 * and loadAndCheckConfig parses and version-checks each file before it replaces the fields. A
 * separate gray package list lives in gray_config and is merged app by app into
 * FCache.sharedConfigManager's package list. The static throttle timestamp and the directories
 * under the cache dir are shared by every instance, and the directory swap and the reload both
 * lock ConfigManager.class.
 */
package mivevan.android.fcache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.google.auto.service.AutoService;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.orange.util.AndroidUtil;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.BaseConfig;
import mivevan.android.fcache.config.CommonConfig;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Function;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

@AutoService({ConfigManager.class})
public class ConfigManagerImpl extends ConfigManager {
    // Static, so the one-minute throttle in updateConfig is shared by every instance, copies from
    // copyConfig included; the starting 0 lets the first unforced update through.
    private static long lastUpdateTime = 0L;
    // Each updateConfig call replaces this with a new task whose value is a Boolean: the ready
    // flag, or FALSE when the update was skipped.
    CompletableFuture updateFuture;

    // Returns true only when at least one fetched app was added to the local gray list or replaced
    // an entry in it. Any exception, a failed download included, is logged and gives false.
    private boolean updateGrayPackages(final MasterConfig masterConfig) {
        String ms = "";
        try {
            // The gray list is stored apart from config/, so rebuilding config_temp and renaming
            // it onto config never removes it.
            File grayDir = new File(FCacheUtil.getCacheDir(), "gray_config");
            if (!grayDir.exists()) {
                grayDir.mkdirs();
            }

            // The new list goes to temp.config first and is renamed over packages.config only
            // after the write succeeds, so a failed write leaves the old list in place.
            File temp = new File(grayDir, "temp.config");
            // 当前使用的灰度包配置
            File grayPackagesConfig = new File(grayDir, "packages.config");
            PackagesConfig grayPkg = null;
            // A file that fails to parse is deleted and the merge starts from an empty list, so
            // the fetched list is taken as it is.
            if (grayPackagesConfig.exists()) {
                String grayJson = FileUtil.readFileText(grayPackagesConfig.getAbsolutePath());
                try {
                    grayPkg = JSON.parseObject(grayJson, PackagesConfig.class);
                } catch (JSONException e) {
                    grayPackagesConfig.delete();
                }
            }
            // Gives the merge loop a non-null list when no gray file exists yet or it was just
            // deleted.
            if (grayPkg == null) {   // 灰度包为空
                grayPkg = new PackagesConfig();
                grayPkg.apps = new ArrayList<>();
            }

            // 版本无变化
            if (TextUtils.equals(grayPkg.version, masterConfig.packages)) {
                FLog.logDebugFormat("checkGrayConfig", "版本无变化，不需更新：%s", grayPkg.version);
                return false;
            }

            // 有变化更新
            ms = fetchConfigFile(masterConfig, PackagesConfig.class);
            PackagesConfig fetchConfig = JSON.parseObject(ms, PackagesConfig.class);
            // Returns before anything is written, so an empty or unparsable download leaves the
            // stored list and its version unchanged.
            if (TextUtils.isEmpty(ms) || fetchConfig == null) {
                FLog.logDebug("checkGrayConfig", "fetchConfig == null");
                return false;
            }
            boolean flag = false;
            for (PackagesConfig.App app : fetchConfig.apps) {
                int i = 0;
                boolean isExist = false;
                for (; i < grayPkg.apps.size(); i++) {
                    PackagesConfig.App gray = grayPkg.apps.get(i);
                    if (app.n.equals(gray.n)) {
                        isExist = true;
                        // Equal versions also count as greater-or-equal, so the same app again
                        // replaces its entry and still sets flag.
                        if (new VersionCompare().greaterEquals(app.v, gray.v)) {
                            FLog.logDebugFormat("checkGrayConfig", "gray app：%s", JSON.toJSONString(app));
                            grayPkg.apps.set(i, app);
                            flag = true;
                        }
                        // Only the first entry with the same name is checked; later duplicates in
                        // the stored list are never compared.
                        break;
                    }
                }
                if (!isExist) {
                    FLog.logDebugFormat("checkGrayConfig", "gray app：%s", JSON.toJSONString(app));
                    grayPkg.apps.add(app);
                    flag = true;
                }
            }
            // The version is stored even when no app changed, so the next call with this master
            // returns early at the version check.
            grayPkg.version = masterConfig.packages;
            // The rename's third argument is passed as in renameTempConfigDir.
            if (FileUtil.writeBytesToFile(JSON.toJSONString(grayPkg).getBytes(), temp)) {
                FileUtil.renameFile(temp.getAbsolutePath(), grayPackagesConfig.getAbsolutePath(), true);
            }
            // A false result still persists the list, since its version has been updated above.
            if (!flag) {
                FLog.logDebugFormat("checkGrayConfig", "无应用更新：%s", grayPkg.version);
            }
            return flag;
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("checkGrayConfig", e.getMessage() + ms, e);
            return false;
        }
    }

    // Static, so updateConfig's fallback can call it without state. It returns null on a download
    // failure, a read error or a parse error.
    public static MasterConfig loadMasterConfig(String url) {
        try {
            InputStream is = FCacheUtil.downloadStream(StaticContext.getContext(), url);
            String s = FileUtil.readString(is);
            return JSON.parseObject(s, MasterConfig.class);
        } catch (DownloadException e) {
            FLog.logWarn("fetchMasterConfig", "下载失败：" + e.getMessage());
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("fetchMasterConfig", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public synchronized boolean applyGrayConfig(MasterConfig masterConfig, String ruleName) {
        long startTime = System.currentTimeMillis();
        try {
            if (masterConfig != null) {
                if (updateGrayPackages(masterConfig)) {
                    mergeGrayConfigToGlobal();
                    MonitorUtil.trackMainControlUpdateSuccess(masterConfig.version, startTime, ruleName);
                    // The package manager is built on this instance, so downloads follow the
                    // config held here.
                    PackageManagerImpl packageManager = new PackageManagerImpl(this);
                    packageManager.downloadApp();
                    return true;
                }
            }
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("checkGrayConfig", e.getMessage(), e);
            // Failure is reported with the master version, the code "3" and the rule name passed
            // in.
            MonitorUtil.trackMainControlUpdate(masterConfig.version, "3", ruleName);
        }
        return false;
    }

    @Override
    public ConfigManager copyConfig() {
        synchronized (this) {
            ConfigManagerImpl configImpl = new ConfigManagerImpl();
            if (masterConfig != null) {
                configImpl.masterConfig = masterConfig.copy();
            }
            if (commonConfig != null) {
                configImpl.commonConfig = commonConfig.copy();
            }
            if (packagesConfig != null) {
                configImpl.packagesConfig = packagesConfig.copy();
            }
            if (domainConfig != null) {
                configImpl.domainConfig = domainConfig.copy();
            }
            // Assigned by reference, unlike the others, so the copy and this instance share one
            // prefetch object.
            configImpl.prefetchConfig = this.prefetchConfig;
            if (prefixesConfig != null) {
                configImpl.prefixesConfig = prefixesConfig.copy();
            }
            if (modulesConfig != null) {
                configImpl.modulesConfig = modulesConfig.copy();
            }
            return configImpl;
        }
    }

    @Override
    public void fetchAndReloadConfig(final MasterConfig masterConfig) {
        FLog.logDebug("fetchAndReloadConfig", JSON.toJSONString(masterConfig));
        long startTime = System.currentTimeMillis();
        try {
            // Opens the monitoring record for this master version; every exit below reports
            // success or a stage-named failure against it.
            MonitorUtil.startFullTaskUpdate(masterConfig.version);
            // 下载集合中的所有配置文件到临时config_temp目录
            if (fetchConfigToTempDir(masterConfig)) {
                // 将临时config_temp替换到config目录
                if (renameTempConfigDir()) {
                    // 校验加载config目录下所有配置文件
                    if (loadAndCheckConfig(masterConfig)) {
                        // Reported before the gray merge and flags, so a later exception in the
                        // merge is caught below as "UNKNOW" even after success was reported.
                        MonitorUtil.trackMainControlUpdateSuccess(masterConfig.version, startTime, "cdn");
                        // Runs after the load so gray apps are merged into the freshly loaded
                        // package list, not the one it replaced. The merge targets
                        // FCache.sharedConfigManager.
                        mergeGrayConfigToGlobal();
                        // Both flags are set only after a full load; updateConfig returns ready
                        // and uses it to decide whether to download apps.
                        FCache.initialized.set(true);
                        FCache.ready.set(true);
                        FLog.logDebug("SyncWork", "init success");
                    } else {
                        FLog.logError("fetchAndReloadConfig", "loadAndCheckConfig failed!");
                        MonitorUtil.trackMainControlUpdate(masterConfig.version, "checkConfig", "cdn");
                    }
                } else {
                    FLog.logError("fetchAndReloadConfig", "renameTempConfigDir Error!");
                    MonitorUtil.trackMainControlUpdate(masterConfig.version, "renameTempConfigDir", "cdn");
                }
            }
        } catch (DownloadException e) {
            FLog.logWarn("fetchConfig2TempDir", "下载失败：" + e.getMessage());
            MonitorUtil.trackMainControlUpdate(masterConfig.version, "DOWNLOAD", "cdn");
            // Only exceptions flagged as config-file fetches also report the file name and version
            // they carry.
            if (e.isFetchConfig) {
                MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
            }
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("fetchConfig2TempDir", e.getMessage(), e);
            MonitorUtil.trackMainControlUpdate(masterConfig.version, "UNKNOW", "cdn");
        }
    }

    @Override
    public boolean loadAndCheckConfig(MasterConfig masterConfig) {
        synchronized (ConfigManager.class) {   // 类同步锁
            try {
                final File configDir = new File(FCacheUtil.getCacheDir(), "config");
                // No config directory means no fetch has completed yet, so there is nothing to
                // load.
                if (!configDir.exists()) {
                    return false;
                }
                if (masterConfig == null) {
                    File master = new File(configDir, "master.config");
                    if (master.exists()) {
                        String ms = FileUtil.readFileText(master.getAbsolutePath());
                        // If master.config fails to parse, the exception reaches the outer catch
                        // and the result is false.
                        MasterConfig _master = JSON.parseObject(ms, MasterConfig.class);
                        masterConfig = _master;
                    } else {
                        FLog.logWarn("checkConfig", "master.config 不存在！");
                        return false;
                    }
                }
                // The parameter may be reassigned above, so the tasks capture this final copy
                // instead.
                final MasterConfig expected = masterConfig;
                CompletableFuture commonFuture = CompletableFuture.supplyAsync(new Supplier() {
                    @Override
                    public Object get() {
                        try {
                            File common = new File(configDir, "common.config");
                            if (common.exists()) {
                                String ms = FileUtil.readFileText(common.getAbsolutePath());
                                CommonConfig data = JSON.parseObject(ms, CommonConfig.class);
                                // If master.common is c2 but the file says c1, the task yields
                                // null and the load fails. A null parse result throws here, and
                                // the catch also turns that into null.
                                if (!TextUtils.equals(expected.common, data.version)) {
                                    FLog.logError("checkConfig", "common version不匹配");
                                } else {
                                    return data;
                                }
                            } else {
                                FLog.logWarn("checkConfig", "common.config 不存在！");
                            }
                        } catch (Exception e) {
                            FLog.logError("checkConfig", "加载 common.config 失败");
                        }
                        return null;
                    }
                });

                CompletableFuture packagesFuture = CompletableFuture.supplyAsync(new Supplier() {
                    @Override
                    public Object get() {
                        try {
                            File packages = new File(configDir, "packages.config");
                            if (packages.exists()) {
                                String ms = FileUtil.readFileText(packages.getAbsolutePath());
                                PackagesConfig data = JSON.parseObject(ms, PackagesConfig.class);
                                if (!TextUtils.equals(expected.packages, data.version)) {
                                    FLog.logError("checkConfig", "packages version不匹配");
                                } else {
                                    return data;
                                }
                            } else {
                                FLog.logWarn("checkConfig", "packages.config 不存在！");
                            }
                        } catch (Exception e) {
                            FLog.logError("checkConfig", "加载 packages.config 失败");
                        }
                        return null;
                    }
                });
                // Before binding, whitelist entries that are plain strings become objects with
                // that string as domain and a jsapi level of 0. So ["a.com", {...}] turns into
                // [{"domain":"a.com","jsapi":{"level":0}}, {...}], while entries that are already
                // objects stay as they are.
                CompletableFuture domainFuture = CompletableFuture.supplyAsync(new Supplier() {
                    @Override
                    public Object get() {
                        try {
                            File domain = new File(configDir, "domain.config");
                            if (domain.exists()) {
                                String ms = FileUtil.readFileText(domain.getAbsolutePath());
                                DefaultJSONParser parser = new DefaultJSONParser(ms);
                                JSONObject ms2 = parser.parseObject();
                                if(ms2 != null){
                                    JSONArray whitelist = ms2.getJSONArray("whitelist");
                                    if(whitelist != null){
                                        Object[] objects = whitelist.toArray();
                                        for(int i = 0;i<objects.length;i++){
                                            if(objects[i] instanceof String) {
                                                JSONObject data = new JSONObject();
                                                data.put("domain",objects[i]);
                                                JSONObject things = new JSONObject();
                                                things.put("level",0);
                                                data.put("jsapi",things);
                                                whitelist.set(i, data);
                                            }
                                        }
                                        // Puts the changed array back under whitelist before ms2
                                        // is bound to DomainConfig.
                                        ms2.put("whitelist",whitelist);
                                    }
                                }
                                // If the file parses to null, this throws, and the catch makes the
                                // task yield null.
                                DomainConfig data = ms2.toJavaObject(DomainConfig.class);
                                if (!TextUtils.equals(expected.domain, data.version)) {
                                    FLog.logError("checkConfig", "domain version不匹配");
                                } else {
                                    return data;
                                }
                            } else {
                                FLog.logWarn("checkConfig", "domain.config 不存在！");
                            }
                        } catch (Exception e) {
                            FLog.logError("checkConfig", "加载 domain.config 失败");
                        }
                        return null;
                    }
                });
                CompletableFuture prefetchFuture = CompletableFuture.supplyAsync(new Supplier() {
                    @Override
                    public Object get() {
                        try {
                            File prefetch = new File(configDir, "prefetch.config");
                            if (prefetch.exists()) {
                                String ms = FileUtil.readFileText(prefetch.getAbsolutePath());
                                // The prefetch config is handled as a JSONObject, and its version
                                // is read from the key "t", not from a version field.
                                JSONObject data = JSON.parseObject(ms, PrefetchConfig.class);
                                if (!TextUtils.equals(expected.prefetch, data != null ? data.getString("t") : "")) {
                                    FLog.logError("checkConfig", "prefetch version不匹配");
                                } else {
                                    return data;
                                }
                            } else {
                                FLog.logWarn("checkConfig", "prefetch.config 不存在！");
                            }
                        } catch (Exception e) {
                            FLog.logError("checkConfig", "加载 prefetch.config 失败");
                        }
                        return null;
                    }
                });
                CompletableFuture prefixesFuture = CompletableFuture.supplyAsync(new Supplier() {
                    @Override
                    public Object get() {
                        try {
                            File prefixes = new File(configDir, "prefixes.config");
                            if (prefixes.exists()) {
                                String ms = FileUtil.readFileText(prefixes.getAbsolutePath());
                                PrefixesConfig data = JSON.parseObject(ms, PrefixesConfig.class);
                                if (!TextUtils.equals(expected.prefixes, data.version)) {
                                    FLog.logError("checkConfig", "prefixes version不匹配");
                                } else {
                                    return data;
                                }
                            } else {
                                FLog.logWarn("checkConfig", "prefixes.config 不存在！");
                            }
                        } catch (Exception e) {
                            FLog.logError("checkConfig", "加载 prefixes.config 失败");
                        }
                        return null;
                    }
                });
                CompletableFuture modulesFuture = CompletableFuture.supplyAsync(new Supplier() {
                    @Override
                    public Object get() {
                        try {
                            File modules = new File(configDir, "modules.config");
                            if (modules.exists()) {
                                String ms = FileUtil.readFileText(modules.getAbsolutePath());
                                ModulesConfig data = JSON.parseObject(ms, ModulesConfig.class);
                                if (!TextUtils.equals(expected.modules, data.version)) {
                                    FLog.logError("checkConfig", "modules version不匹配");
                                } else {
                                    return data;
                                }
                            } else {
                                FLog.logWarn("checkConfig", "modules.config 不存在！");
                            }
                        } catch (Exception e) {
                            FLog.logError("checkConfig", "加载 modules.config 失败");
                        }
                        return null;
                    }
                });

                {
                    // Only this wait has no timeout. Each later wait allows 1000 ms after the
                    // previous one returns, and a timeout reaches the outer catch, which gives
                    // false.
                    Object commonObj = commonFuture.get();
                    // A null result means a missing file, a version mismatch or a parse failure,
                    // and it ends the load. Fields assigned before this point keep their new
                    // values.
                    if (commonObj instanceof CommonConfig) {
                        commonConfig = (CommonConfig) commonObj;
                    } else {
                        return false;
                    }
                }
                {
                    Object packageObj = packagesFuture.get(1000, TimeUnit.MILLISECONDS);
                    if (packageObj instanceof PackagesConfig) {
                        packagesConfig = (PackagesConfig) packageObj;
                    } else {
                        return false;
                    }
                }
                {
                    Object domainObj = domainFuture.get(1000, TimeUnit.MILLISECONDS);
                    if (domainObj instanceof DomainConfig) {
                        domainConfig = (DomainConfig) domainObj;
                    } else {
                        return false;
                    }
                }
                {
                    Object prefetchObj = prefetchFuture.get(1000, TimeUnit.MILLISECONDS);
                    if (prefetchObj instanceof PrefetchConfig) {
                        prefetchConfig = (PrefetchConfig) prefetchObj;
                    } else {
                        return false;
                    }
                }
                {
                    Object prefixesObj = prefixesFuture.get(1000, TimeUnit.MILLISECONDS);
                    if (prefixesObj instanceof PrefixesConfig) {
                        prefixesConfig = (PrefixesConfig) prefixesObj;
                    } else {
                        return false;
                    }
                }
                {
                    Object modulesObj = modulesFuture.get(1000, TimeUnit.MILLISECONDS);
                    if (modulesObj instanceof ModulesConfig) {
                        modulesConfig = (ModulesConfig) modulesObj;
                    } else {
                        return false;
                    }
                }
                // The master is replaced last, so it changes only when all six sub-configs loaded
                // and matched it.
                this.masterConfig = expected;
                setEnabled(true);
                FLog.logDebug("loadAndCheckConfig", "load success");
                return true;
            } catch (Throwable e) {
                FLog.logErrorWithThrowable("loadAndCheckConfig", e.getMessage(), e);
            }
            return false;
        }
    }

    @Override
    public void updateConfig(boolean forceUpdate, boolean downloadApp) {
        // Runs on CompletableFuture's default executor and never blocks the caller. Each run goes
        // through the throttle, the debug check, getting the master, reloading if it changed, and
        // an optional app download.
        updateFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                // 网络判断
                if (!AndroidUtil.b(StaticContext.getContext())) {
                    return Boolean.FALSE;
                }
                // 1分钟内不更新
                if (forceUpdate || (System.currentTimeMillis() - ConfigManagerImpl.lastUpdateTime) > 60000) {
                    ConfigManagerImpl.lastUpdateTime = System.currentTimeMillis();
                } else {
                    FLog.logDebug("updateConfig", "距离上次更新小于1分钟");
                    return Boolean.FALSE;
                }
                FLog.logDebug("updateConfig", String.format("forceUpdate: %b, downloadApp: %b", forceUpdate, downloadApp));
                // 调试模式判断
                if (isDebugMode()) {
                    FLog.logDebug("updateConfig", "debugMode break update");
                    return Boolean.FALSE;
                }

                MasterConfig remoteMaster = null;
                try {
                    // Synchronous mtop call with a 5 s socket timeout, run on the worker thread;
                    // clientType is read from the fcache_appkey metadata entry.
                    MtopRequest mtopRequest = new MtopRequest();
                    mtopRequest.setApiName("mtop.trip.tripwu.pigeon.getTotalConfig");
                    mtopRequest.setVersion("1.0");
                    Map dataMap = new HashMap();
                    dataMap.put("clientType", MetaData.getMetaValue("fcache_appkey"));
                    mtopRequest.setData(ReflectUtil.convertMapToDataStr(dataMap));
                    MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(null, StaticContext.getContext()), mtopRequest, UniApi.getEnv().getTtid());
                    mtopBusiness.setSocketTimeoutMilliSecond(5 * 1000);
                    MtopResponse response = mtopBusiness.syncRequest();
                    if (response != null && response.isApiSuccess()) {
                        String result = response.getDataJsonObject().getString("result");
                        FLog.logDebug("fetchMasterConfig", "mtop：" + result);
                        MasterConfig _master = JSON.parseObject(result, MasterConfig.class);
                        // A master with an empty version is ignored, so the URL fallback below is
                        // tried.
                        if (!TextUtils.isEmpty(_master.version)) {
                            MonitorUtil.trackFetchMasterConfig(true, _master.version, _master.rule);
                            remoteMaster = _master;
                        }
                    }
                } catch (Throwable e) {
                    FLog.logErrorWithThrowable("fetchMasterConfig", e.getMessage(), e);
                }
                if (remoteMaster == null) {
                    MonitorUtil.trackFetchMasterConfig(false, null, null);
                    // URL fallback used after an mtop failure, an unsuccessful response or an
                    // empty version.
                    remoteMaster = loadMasterConfig(FCacheUtil.getMasterUrl());
                }

                // 配置检测
                if (remoteMaster == null) {
                    return Boolean.FALSE;
                }
                // 配置变化判断
                if (!remoteMaster.equals(FCache.sharedConfigManager.masterConfig)) {
                    fetchAndReloadConfig(remoteMaster);
                } else {
                    // An unchanged master marks the cache ready without loading anything.
                    FCache.ready.set(true);
                }
                if (downloadApp && FCache.ready.get()) {
                    //开始下载app
                    PackageManagerImpl packageManager = new PackageManagerImpl(ConfigManagerImpl.this);
                    packageManager.downloadApp();
                }
                // ready may already be true from an earlier load, so it can be true here even when
                // this run's reload failed.
                return FCache.ready.get();
            }
        });
    }

    // Builds <pathPrefix>/<kind>/<version>.json from the master's version for the requested type
    // and returns the downloaded body as a string. With pathPrefix P and common c2, CommonConfig
    // gives P/common/c2.json. An empty version throws DownloadException carrying the kind's name
    // and that version.
    public <T> String fetchConfigFile(MasterConfig masterConfig, Class<T> cls) throws DownloadException {
        InputStream is;
        String url = null;
        if (cls == CommonConfig.class) {
            if (TextUtils.isEmpty(masterConfig.common)) {
                throw new DownloadException("masterConfig.common == null", true, "common", masterConfig.common);
            }
            url = String.format("%s/common/%s.json", masterConfig.pathPrefix, masterConfig.common);
        } else if (cls == PackagesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.packages)) {
                throw new DownloadException("masterConfig.packages == null", true, "packages", masterConfig.packages);
            }
            url = String.format("%s/packages/%s.json", masterConfig.pathPrefix, masterConfig.packages);
        } else if (cls == DomainConfig.class) {
            if (TextUtils.isEmpty(masterConfig.domain)) {
                throw new DownloadException("masterConfig.domain == null", true, "domain", masterConfig.domain);
            }
            url = String.format("%s/domain/%s.json", masterConfig.pathPrefix, masterConfig.domain);
        } else if (cls == PrefetchConfig.class) {
            if (TextUtils.isEmpty(masterConfig.prefetch)) {
                throw new DownloadException("masterConfig.prefetch == null", true, "prefetch", masterConfig.prefetch);
            }
            url = String.format("%s/prefetch/%s.json", masterConfig.pathPrefix, masterConfig.prefetch);
        } else if (cls == PrefixesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.prefixes)) {
                throw new DownloadException("masterConfig.prefixes == null", true, "prefixes", masterConfig.prefixes);
            }
            url = String.format("%s/prefixes/%s.json", masterConfig.pathPrefix, masterConfig.prefixes);
        } else if (cls == ModulesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.modules)) {
                throw new DownloadException("masterConfig.modules == null", true, "modules", masterConfig.modules);
            }
            url = String.format("%s/modules/%s.json", masterConfig.pathPrefix, masterConfig.modules);
        }
        is = FCacheUtil.downloadStream(StaticContext.getContext(), url);
        return FileUtil.readString(is);
    }

    // Clears and recreates config_temp, saves the master into it, then runs six tasks in parallel,
    // one per sub-config. Each task writes the in-memory config when its version already matches
    // the master, and downloads the file otherwise. It returns true only if every task returns
    // true, and it blocks until all six finish.
    public boolean fetchConfigToTempDir(final MasterConfig masterConfig) throws DownloadException, ExecutionException, InterruptedException {
        final File tempDir = new File(FCacheUtil.getCacheDir(), "config_temp");
        FileUtil.deleteRecursively(tempDir);
        boolean tempDirExist = FileUtil.makeDirs(tempDir.getAbsolutePath(), true);
        FLog.logDebug("fetchConfig2TempDir", tempDir.getAbsolutePath() + ", " + tempDirExist);

        // 保存master配置到文件
        File master = new File(tempDir, "master.config");
        // master.config goes into the temp dir so that after the rename, loadAndCheckConfig(null)
        // can read it back from config/.
        FileUtil.writeBytesToFile(JSON.toJSONString(masterConfig).getBytes(), master);

        CompletableFuture commonFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                try {
                    File common = new File(tempDir, "common.config");
                    String ms;
                    BaseConfig _current = commonConfig;
                    // Reusing the loaded config when its version matches avoids downloading an
                    // unchanged file; only a download is reported as a file update.
                    if (_current != null && TextUtils.equals(masterConfig.common, _current.version)) {
                        ms = JSON.toJSONString(commonConfig);
                    } else {
                        ms = fetchConfigFile(masterConfig, CommonConfig.class);
                        MonitorUtil.trackMainFileUpdate(true, "common", masterConfig.common);
                    }
                    FileUtil.writeBytesToFile(ms.getBytes(), common);
                    return true;
                } catch (DownloadException e) {
                    MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
                }
                return false;
            }
        });

        CompletableFuture packagesFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                try {
                    File packages = new File(tempDir, "packages.config");
                    String ms;
                    BaseConfig _current = packagesConfig;
                    if (_current != null && TextUtils.equals(masterConfig.packages, _current.version)) {
                        ms = JSON.toJSONString(packagesConfig);
                    } else {
                        ms = fetchConfigFile(masterConfig, PackagesConfig.class);
                        MonitorUtil.trackMainFileUpdate(true, "packages", masterConfig.packages);
                    }
                    FileUtil.writeBytesToFile(ms.getBytes(), packages);
                    return true;
                } catch (DownloadException e) {
                    MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
                }
                return false;
            }
        });
        CompletableFuture domainFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                try {
                    File domain = new File(tempDir, "domain.config");
                    String ms;
                    BaseConfig _current = domainConfig;
                    if (_current != null && TextUtils.equals(masterConfig.domain, _current.version)) {
                        ms = JSON.toJSONString(domainConfig);
                    } else {
                        ms = fetchConfigFile(masterConfig, DomainConfig.class);
                        MonitorUtil.trackMainFileUpdate(true, "domain", masterConfig.domain);
                    }
                    FileUtil.writeBytesToFile(ms.getBytes(), domain);
                    return true;
                } catch (DownloadException e) {
                    MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
                }
                return false;
            }
        });
        CompletableFuture prefetchFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                try {
                    File prefetch = new File(tempDir, "prefetch.config");
                    String ms;
                    JSONObject _current = prefetchConfig;
                    // The prefetch version is compared through key "t", the same key
                    // loadAndCheckConfig checks.
                    if (_current != null && TextUtils.equals(masterConfig.prefetch, _current.getString("t"))) {
                        ms = JSON.toJSONString(prefetchConfig);
                    } else {
                        ms = fetchConfigFile(masterConfig, PrefetchConfig.class);
                        MonitorUtil.trackMainFileUpdate(true, "prefetch", masterConfig.prefetch);
                    }
                    FileUtil.writeBytesToFile(ms.getBytes(), prefetch);
                    return true;
                } catch (DownloadException e) {
                    MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
                }
                return false;
            }
        });
        CompletableFuture prefixesFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                try {
                    File prefixes = new File(tempDir, "prefixes.config");
                    String ms;
                    BaseConfig _current = prefixesConfig;
                    if (_current != null && TextUtils.equals(masterConfig.prefixes, _current.version)) {
                        ms = JSON.toJSONString(prefixesConfig);
                    } else {
                        ms = fetchConfigFile(masterConfig, PrefixesConfig.class);
                        MonitorUtil.trackMainFileUpdate(true, "prefixes", masterConfig.prefixes);
                    }
                    FileUtil.writeBytesToFile(ms.getBytes(), prefixes);
                    return true;
                } catch (DownloadException e) {
                    MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
                }
                return false;
            }
        });
        CompletableFuture modulesFuture = CompletableFuture.supplyAsync(new Supplier() {
            @Override
            public Object get() {
                try {
                    // Unlike the other five, an empty modules version counts as success without
                    // writing modules.config.
                    if (!TextUtils.isEmpty(masterConfig.modules)) {
                        File modules = new File(tempDir, "modules.config");
                        String ms;
                        BaseConfig _current = modulesConfig;
                        if (_current != null && TextUtils.equals(masterConfig.modules, _current.version)) {
                            ms = JSON.toJSONString(modulesConfig);
                        } else {
                            ms = fetchConfigFile(masterConfig, ModulesConfig.class);
                            MonitorUtil.trackMainFileUpdate(true, "modules", masterConfig.modules);
                        }
                        FileUtil.writeBytesToFile(ms.getBytes(), modules);
                    }
                    return true;
                } catch (DownloadException e) {
                    MonitorUtil.trackMainFileUpdate(false, e.name, e.value);
                }
                return false;
            }
        });

        final List<CompletableFuture> list = Arrays.asList(
                commonFuture, packagesFuture, domainFuture, prefetchFuture, prefixesFuture, modulesFuture
        );
        // allOf waits for all six tasks. Each result is then read in order, and the first one that
        // is not "true" makes the result false.
        Object result = CompletableFuture.allOf(list.toArray(new CompletableFuture[0])).thenApply(new Function() {
            @Override
            public Object apply(Object t) {
                try {
                    for (int i = 0; i < list.size(); i++) {
                        // get() rethrows a task's failure as ExecutionException, which the catch
                        // below turns into false.
                        if (!Boolean.parseBoolean(list.get(i).get().toString())) {
                            return false;
                        }
                    }
                    return true;
                } catch (Exception e) {
                    FLog.logErrorWithThrowable("fetchConfig2TempDir", e.getMessage(), e);
                }
                return false;
            }
        }).get();
        FLog.logDebug("fetchConfig2TempDir", "load: " + result);
        return Boolean.parseBoolean(result.toString());
    }

    // 将灰度配置合并到全量配置到
    public void mergeGrayConfigToGlobal() {
        String ms = "";
        File grayPackagesConfig = null;
        try {
            // Merges into the shared manager's package list in place, not into this instance's. It
            // uses the same name-and-version rule as updateGrayPackages: an entry is replaced when
            // the gray version is greater or equal, and unknown names are appended. A missing gray
            // dir or gray file leaves the list untouched.
            final ConfigManager config = FCache.sharedConfigManager;
            File grayDir = new File(FCacheUtil.getCacheDir(), "gray_config");
            if (!grayDir.exists()) {
                return;
            }
            grayPackagesConfig = new File(grayDir, "packages.config");
            if (grayPackagesConfig.exists()) {
                ms = FileUtil.readFileText(grayPackagesConfig.getAbsolutePath());
                PackagesConfig grayPckCfg = JSON.parseObject(ms, PackagesConfig.class);
                PackagesConfig globalCfg = config.packagesConfig;
                // Nothing is merged when either list or its apps is null, for example before any
                // packages config has loaded.
                if (grayPckCfg != null && grayPckCfg.apps != null && globalCfg != null && globalCfg.apps != null) {
                    for (PackagesConfig.App src : grayPckCfg.apps) {
                        String sAppName = src.n;
                        int i = 0;
                        boolean hasExist = false;
                        for (; i < globalCfg.apps.size(); i++) {
                            PackagesConfig.App app = globalCfg.apps.get(i);
                            // Only the first global entry with the gray app's name is checked.
                            if (sAppName.equals(app.n)) {
                                hasExist = true;
                                if (new VersionCompare().greaterEquals(src.v, app.v)) {
                                    FLog.logInfoFormat("mergeGrayConfigToGlobalConfig", "gray app：%s", JSON.toJSONString(src));
                                    globalCfg.apps.set(i, src);
                                }
                                break;
                            }
                        }
                        if (!hasExist) {
                            globalCfg.apps.add(src);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("mergeGrayConfigToGlobalConfig", e.getMessage() + ms, e);
            // A gray file that fails to parse or merge is deleted. The next updateGrayPackages
            // then starts from an empty list and downloads it again.
            if (grayPackagesConfig != null) {
                FileUtil.deleteRecursively(grayPackagesConfig);
            }
        }
    }

    // Holds the same class lock as loadAndCheckConfig, so a load never sees config/ halfway
    // through being replaced. Returns the rename's result, which fetchAndReloadConfig checks
    // before loading.
    public boolean renameTempConfigDir() {
        synchronized (ConfigManager.class) {   // 类同步锁
            final File config = new File(FCacheUtil.getCacheDir(), "config");
            final File tempDir = new File(FCacheUtil.getCacheDir(), "config_temp");
            return FileUtil.renameFile(tempDir.getAbsolutePath(), config.getAbsolutePath(), true);
        }
    }
}
