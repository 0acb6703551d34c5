/*
 * Downloads, stores, checks and holds in memory a set of JSON configuration files: a master file
 * plus common, packages, domain, prefetch and prefixes files, and an optional modules file. A full
 * update passes a master config to fetchAndReloadConfig. That method writes each referenced file
 * into config_temp, reusing the in-memory copy when its version matches and downloading it
 * otherwise, then moves config_temp over config. loadAndCheckConfig then re-reads the files and
 * accepts the set only if every file's `t` equals the matching master entry. A separate gray path
 * merges fetched packages into gray_config/packages.config and then into the global manager's
 * packages list. Methods that read or replace the config directory, and copy(), lock on
 * ConfigManager.class.
 */
package com.zenvelix.android.fcache;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.config.CommonConfig;
import com.zenvelix.android.fcache.config.DomainConfig;
import com.zenvelix.android.fcache.config.MasterConfig;
import com.zenvelix.android.fcache.config.ModulesConfig;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.config.PrefetchConfig;
import com.zenvelix.android.fcache.config.PrefixesConfig;
import com.zenvelix.android.fcache.download.DownloadException;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.zenvelix.android.fcache.utils.NetworkUtil;
import com.zenvelix.android.fcache.work.ParseWork;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class ConfigManager {

    /**
     * When this is non-null, every method forwards its call to ipc$dispatch, passing a signature
     * string and its arguments, and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * This and the next four fields are assigned together, and only when loadAndCheckConfig passes
     * every check, so they are null until then and never mix versions from a failed load.
     */
    private MasterConfig   masterConfig;    //主控文件

    private CommonConfig   commonConfig;    //公共配置文件

    private PackagesConfig packagesConfig;  //离线应用配置文件
    private DomainConfig   domainConfig;    //前端安全域名文件
    private PrefetchConfig prefetchConfig;  //预置文件配置文件

    private PrefixesConfig prefixesConfig;  //本地前缀替换规则配置

    /**
     * Set only when modules.config exists and matches; a later load without that file leaves the
     * previous value in place.
     */
    private ModulesConfig  modulesConfig;  //模块化配置

    /**
     * Read and written only through its accessors; copy() does not carry it over, so a copy starts
     * with false.
     */
    private boolean                                 debugMode       = false;            // 调试模式

    static {
        ReportUtil.a(2030658851);
    }

    public ConfigManager() {
    }

    /**
     * Reads the files in the config directory and checks each against the master; on success it
     * stores all of them in the fields and returns true. Every failure, including a missing
     * directory or file, a version mismatch or a thrown exception, returns false and leaves the
     * fields as they were. A master passed in is used as is; with null it is read from
     * master.config.
     */
    public boolean loadAndCheckConfig(MasterConfig masterConfig) {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (boolean)ipChange.ipc$dispatch("loadAndCheckConfig.(Lcom/zenvelix/android/fcache/config/MasterConfig;)Z",new Object[]{this,masterConfig});
        }
        boolean result = false;
        // The class-wide lock keeps renameTempConfigDir from moving a new directory in while the
        // files are being read; returns inside the block release it.
        synchronized (ConfigManager.class) {
            try {
                // If the config directory does not exist, nothing is checked and the result stays
                // false.
                File filesDir = new File(FCacheEnvironment.getLocalRootPath(), "config");
                if(filesDir.exists()) {
                    //1. 检验MasterConfig

                    if(masterConfig==null) {
                        File masterConfigJson = new File(filesDir, "master.config");
                        if(!masterConfigJson.exists()) {
                            FLog.w("checkConfig","master.config 不存在！");
                            return false;
                        }
                        // A null argument is the startup case. fetchAndReloadConfig passes the
                        // master it already holds, so the copy written to disk is not re-read.
                        masterConfig = JSON.parseObject(FileUtil.getText(masterConfigJson.getAbsolutePath()), MasterConfig.class);
                    }

                    //2. 检验commonConfig
                    File commonConfigJson = new File(filesDir,"common.config");
                    if(!commonConfigJson.exists()) {
                        FLog.w("checkConfig","common.config 不存在！");
                        return false;
                    }
                    CommonConfig commonConfig = JSON.parseObject(FileUtil.getText(commonConfigJson.getAbsolutePath()), CommonConfig.class);
                    // Each file carries its own version in `t`, and it must equal the matching
                    // entry of the master; one stale file rejects the whole set.
                    if(!TextUtils.equals(masterConfig.common,commonConfig.t)) {
                        FLog.e("checkConfig","common version不匹配");
                        return false;
                    }

                    //3. 检验packages
                    File packgesJson = new File(filesDir,"packages.config");
                    if(!packgesJson.exists()) {
                        FLog.w("checkConfig","packages.config 不存在！");
                        return false;
                    }
                    PackagesConfig packagesConfig = JSON.parseObject(FileUtil.getText(packgesJson.getAbsolutePath()), PackagesConfig.class);
                    if(!TextUtils.equals(masterConfig.packages,packagesConfig.t)) {
                        FLog.e("checkConfig","packages version不匹配");
                        return false;
                    }

                    //4. 检验domain
                    // 白名单中的字符串项转换为带 jsapi level 的对象
                    File domainJson = new File(filesDir,"domain.config");
                    if(!domainJson.exists()) {
                        FLog.w("checkConfig","domain.config 不存在！");
                        return false;
                    }
                    String domainJsonStr = FileUtil.getText(domainJson.getAbsolutePath());
                    // Parsed into a generic JSONObject first so that whitelist entries can be
                    // rewritten before the text is bound to DomainConfig.
                    JSONObject jsonObject = new DefaultJSONParser(domainJsonStr).parseObject();
                    if (jsonObject != null) {
                        JSONArray whitelist = jsonObject.getJSONArray("whitelist");
                        Object[] objects = null;
                        if (whitelist != null) {
                            objects = whitelist.toArray();
                        }
                        int len;
                        if (objects != null) {
                            len = objects.length;
                            for (int i = 0; i < len; ++i) {
                                // Only bare string entries are rewritten; object entries stay as
                                // they are. For example, a string entry "s" becomes
                                // {"domain":"s","jsapi":{"level":1}} in the same position.
                                if (String.class.isInstance(objects[i])) {
                                    JSONObject domain = new JSONObject();
                                    domain.put("domain", objects[i]);

                                    JSONObject jsapi = new JSONObject();
                                    jsapi.put("level", 1);
                                    domain.put("jsapi", jsapi);

                                    whitelist.set(i, domain);
                                }
                            }
                            jsonObject.put("whitelist", whitelist);
                        }
                    }
                    // When the generic parse gave an object, the rewritten JSON is bound;
                    // otherwise the raw file text is.
                    DomainConfig domainConfig = JSON.parseObject(jsonObject != null ? jsonObject.toJSONString() : domainJsonStr,
                            DomainConfig.class);

                    if(!TextUtils.equals(masterConfig.domain,domainConfig.t)) {
                        FLog.e("checkConfig","domain version不匹配");
                        return false;
                    }

                    //5. 检验prefetch
                    File prefetchJson = new File(filesDir,"prefetch.config");
                    if(!prefetchJson.exists()) {
                        FLog.w("checkConfig","prefetch.config 不存在！");
                        return false;
                    }
                    PrefetchConfig prefetchConfig = JSON.parseObject(FileUtil.getText(prefetchJson.getAbsolutePath()), PrefetchConfig.class);
                    // PrefetchConfig is read by key here rather than through a field; a null parse
                    // result is compared as an empty string.
                    if(!TextUtils.equals(masterConfig.prefetch,prefetchConfig!=null ? prefetchConfig.getString("t") : "")) {
                        FLog.e("checkConfig","prefetch version不匹配");
                        return false;
                    }

                    //6. 检验prefixes
                    File prefixesJson = new File(filesDir,"prefixes.config");
                    if(!prefixesJson.exists()) {
                        FLog.w("checkConfig","prefixes.config 不存在！");
                        return false;
                    }
                    PrefixesConfig prefixesConfig = JSON.parseObject(FileUtil.getText(prefixesJson.getAbsolutePath()),PrefixesConfig.class);
                    if(!TextUtils.equals(masterConfig.prefixes,prefixesConfig.t)) {
                        FLog.e("checkConfig","prefixes version不匹配");
                        return false;
                    }

                    //7. 检验modules
                    File modulesJson = new File(filesDir, "modules.config");
                    // modules.config is optional. When it is absent this step is skipped and the
                    // load can still succeed, but when it is present its version must match.
                    if (modulesJson.exists()) {
                        ModulesConfig modulesConfig = JSON.parseObject(FileUtil.getText(modulesJson.getAbsolutePath()), ModulesConfig.class);
                        if(!TextUtils.equals(masterConfig.modules,modulesConfig.t)) {
                            FLog.e("checkConfig","modules version不匹配");
                            return false;
                        } else {
                            this.modulesConfig = modulesConfig;
                        }
                    }

                    //全部检验通过
                    result = true;
                    // Assigned only after every check has passed, so the instance moves to the new
                    // set all at once.
                    this.masterConfig = masterConfig;
                    this.commonConfig = commonConfig;
                    this.packagesConfig = packagesConfig;
                    this.domainConfig = domainConfig;
                    this.prefetchConfig = prefetchConfig;
                    this.prefixesConfig = prefixesConfig;
                }
            } catch (Throwable e) {
                // Any parse or I/O error is logged and the method returns false.
                FLog.e("loadAndCheckConfig",e.getMessage(),e);
            }
            return result;
        }
    }

    /**
     * Rebuilds config_temp from scratch for the given master and returns true. Each file is
     * written from the in-memory object when its version already matches the master; otherwise it
     * is downloaded through fetchConfig. A DownloadException from any file propagates and leaves
     * config_temp partly written, and the live config directory is not touched.
     */
    public boolean fetchConfig2TempDir(MasterConfig masterConfig) throws DownloadException {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (boolean)ipChange.ipc$dispatch("fetchConfig2TempDir.(Lcom/zenvelix/android/fcache/config/MasterConfig;)Z",new Object[]{this,masterConfig});
        }
        File tempDir = new File(FCacheEnvironment.getLocalRootPath(), "config_temp");
        // Deleting first keeps files from an earlier, interrupted run out of the new set.
        FileUtil.delete(tempDir);
        boolean b = FileUtil.mkdirs(tempDir.getAbsolutePath(), true);
        FLog.d("fetchConfig2TempDir", tempDir.getAbsolutePath() + ", " + b);
        File masterConfigFile = new File(tempDir,"master.config");
        // The master is written as given, so a later loadAndCheckConfig on this directory compares
        // against the same versions.
        FileUtil.byteToFile(JSON.toJSONString(masterConfig).getBytes(), masterConfigFile);

        //-- common
        String commonJson;
        File commonConfigFile = new File(tempDir,"common.config");
        // Reusing the in-memory object skips a download when the version is unchanged; the object
        // is serialized back to JSON text.
        if(commonConfig!=null && TextUtils.equals(masterConfig.common,commonConfig.t)) {
            commonJson = JSON.toJSONString(commonConfig);
        } else {
            commonJson = this.fetchConfig(masterConfig, CommonConfig.class);
        }
        FileUtil.byteToFile(commonJson.getBytes(),commonConfigFile);

        //-- packages
        String packageJson;
        File packageConfigFile = new File(tempDir,"packages.config");
        if(packagesConfig!=null && TextUtils.equals(masterConfig.packages,packagesConfig.t)) {
            packageJson = JSON.toJSONString(packagesConfig);
        } else {
            packageJson = this.fetchConfig(masterConfig, PackagesConfig.class);
        }
        FileUtil.byteToFile(packageJson.getBytes(),packageConfigFile);

        //-- domain
        String domainJson;
        File domainConfigFile = new File(tempDir,"domain.config");
        if(domainConfig!=null && TextUtils.equals(masterConfig.domain,domainConfig.t)) {
            domainJson = JSON.toJSONString(domainConfig);
        } else {
            domainJson = this.fetchConfig(masterConfig, DomainConfig.class);
        }
        FileUtil.byteToFile(domainJson.getBytes(),domainConfigFile);

        //-- prefetch
        String prefetchJson;
        File prefetchConfigFile = new File(tempDir,"prefetch.config");
        // PrefetchConfig's version is read with getString("t") rather than a field, matching the
        // check in loadAndCheckConfig.
        if(prefetchConfig!=null && TextUtils.equals(masterConfig.prefetch,prefetchConfig.getString("t"))) {
            prefetchJson = JSON.toJSONString(prefetchConfig);
        } else {
            prefetchJson = this.fetchConfig(masterConfig, PrefetchConfig.class);
        }
        FileUtil.byteToFile(prefetchJson.getBytes(),prefetchConfigFile);

        //-- prefixes
        String prefixesJson;
        File prefixesConfigFile = new File(tempDir,"prefixes.config");
        if(prefixesConfig!=null && TextUtils.equals(masterConfig.prefixes,prefixesConfig.t)) {
            prefixesJson = JSON.toJSONString(prefixesConfig);
        } else {
            prefixesJson = this.fetchConfig(masterConfig, PrefixesConfig.class);
        }
        FileUtil.byteToFile(prefixesJson.getBytes(),prefixesConfigFile);

        // -- modules
        if (!TextUtils.isEmpty(masterConfig.modules)) {
            String modulesJson;
            File modulesConfigFile = new File(tempDir, "modules.config");
            if(modulesConfig != null && TextUtils.equals(masterConfig.modules, modulesConfig.t)) {
                modulesJson = JSON.toJSONString(modulesConfig);
            } else {
                modulesJson = this.fetchConfig(masterConfig, ModulesConfig.class);
            }
            FileUtil.byteToFile(modulesJson.getBytes(), modulesConfigFile);
        }

        return true;
    }

    /**
     * Moves config_temp onto config under the same class lock used by loadAndCheckConfig, so a
     * load never sees a half-replaced directory; returns the result of FileUtil.move.
     */
    public boolean renameTempConfigDir() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (boolean)ipChange.ipc$dispatch("renameTempConfigDir.()Z",new Object[]{this});
        }
        synchronized (ConfigManager.class) {
            File configDir = new File(FCacheEnvironment.getLocalRootPath(), "config");
            File tempDir = new File(FCacheEnvironment.getLocalRootPath(), "config_temp");

            return FileUtil.move(tempDir.getAbsolutePath(),configDir.getAbsolutePath(),true);
        }
    }

    /**
     * Requests the master config from the mtop API with a 5000 ms socket timeout. The reply is
     * accepted only if the call succeeds and the parsed master has a non-empty `t`. Any other
     * outcome, including an exception, is tracked as a failure, and the master is then downloaded
     * from FCacheEnvironment.getMasterUrl() instead, so the result can still be null.
     */
    public static MasterConfig fetchMasterConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (MasterConfig)ipChange.ipc$dispatch("fetchMasterConfig.()Lcom/zenvelix/android/fcache/config/MasterConfig;",new Object[0]);
        }
        try {
            final MtopRequest request = new MtopRequest();
            request.setApiName("mtop.trip.tripwu.pigeon.getPigeonConfig");
            request.setVersion("1.0");
            Application context = FCacheEnvironment.getContext();
            String ttid = Utils.getTTID(context);
            MtopBusiness business = MtopBusiness.build(Mtop.instance(null, context), request, ttid);
            business.setSocketTimeoutMilliSecond(5000);
            MtopResponse response = business.syncRequest();
            // An API failure, a null response or an empty `t` all fall through to the URL fallback
            // below.
            if (response != null && response.isApiSuccess()) {
                org.json.JSONObject dataJsonObject = response.getDataJsonObject();
                String data = dataJsonObject.getString("result");
                FLog.d("fetchMasterConfig","mtop："+data);
                MasterConfig masterConfig = JSON.parseObject(data,MasterConfig.class);
                if(!TextUtils.isEmpty(masterConfig.t)) {
                    MonitorUtil.trackFetchMasterConfig(true, masterConfig.t, masterConfig.rule);
                    return masterConfig;
                }
            }
        } catch (Throwable e) {
            FLog.e("fetchMasterConfig",e.getMessage(),e);
        }
        MonitorUtil.trackFetchMasterConfig(false,null,null);
        return fetchMasterConfig(FCacheEnvironment.getMasterUrl());
    }

    /**
     * Downloads and parses a master file from the given URL. It returns null on a download error
     * or any other throwable; each is logged at a different level.
     */
    public static MasterConfig fetchMasterConfig(String masterUrl) {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (MasterConfig)ipChange.ipc$dispatch("fetchMasterConfig.(Ljava/lang/String;)Lcom/zenvelix/android/fcache/config/MasterConfig;",new Object[]{masterUrl});
        }
        MasterConfig masterConfig = null;
        try {
            InputStream masterFile = NetworkUtil.download(FCacheEnvironment.getContext(), masterUrl);
            masterConfig = JSON.parseObject(FileUtil.getText(masterFile), MasterConfig.class);
        } catch (DownloadException e) {
            FLog.w("fetchMasterConfig", "下载失败：" + e.getMessage());
        } catch (Throwable e) {
            FLog.e("fetchMasterConfig", e.getMessage(), e);
        }
        return masterConfig;
    }


    /**
     * Builds the download URL from the master's pathPrefix, the config type's folder and that
     * type's version, then returns the downloaded text. For example, a pathPrefix of P and a
     * common version of V give "P/common/V.json". An empty version for the requested type throws
     * DownloadException before any network call.
     */
    public <T> String fetchConfig(MasterConfig masterConfig, Class<T> clazz)
            throws DownloadException {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (String)ipChange.ipc$dispatch("fetchConfig.(Lcom/zenvelix/android/fcache/config/MasterConfig;Ljava/lang/Class;)Ljava/lang/String;",new Object[]{this,masterConfig,clazz});
        }
        String url = null;
        if(clazz == CommonConfig.class) {
            if(TextUtils.isEmpty(masterConfig.common)) {
                throw new DownloadException("masterConfig.common == null");
            }
            url = String.format("%s/common/%s.json",masterConfig.pathPrefix,masterConfig.common);
        } else if(clazz == PackagesConfig.class) {
            if(TextUtils.isEmpty(masterConfig.packages)) {
                throw new DownloadException("masterConfig.packages == null");
            }
            url = String.format("%s/packages/%s.json",masterConfig.pathPrefix,masterConfig.packages);
        } else if(clazz == DomainConfig.class) {
            if(TextUtils.isEmpty(masterConfig.domain)) {
                throw new DownloadException("masterConfig.domain == null");
            }
            url = String.format("%s/domain/%s.json",masterConfig.pathPrefix,masterConfig.domain);
        } else if(clazz == PrefetchConfig.class) {
            if(TextUtils.isEmpty(masterConfig.prefetch)) {
                throw new DownloadException("masterConfig.prefetch == null");
            }
            url = String.format("%s/prefetch/%s.json",masterConfig.pathPrefix,masterConfig.prefetch);
        } else if(clazz == PrefixesConfig.class) {
            if(TextUtils.isEmpty(masterConfig.prefixes)) {
                throw new DownloadException("masterConfig.prefixes == null");
            }
            url = String.format("%s/prefixes/%s.json",masterConfig.pathPrefix,masterConfig.prefixes);
        } else if(clazz == ModulesConfig.class) {
            if (TextUtils.isEmpty(masterConfig.modules)) {
                throw new DownloadException("masterConfig.modules == null");
            }
            url = String.format("%s/modules/%s.json", masterConfig.pathPrefix, masterConfig.modules);
        }

        InputStream file = NetworkUtil.download(FCacheEnvironment.getContext(), url);
        return FileUtil.getText(file);
    }

    /**
     * Null until a loadAndCheckConfig call succeeds; the same holds for the getters below, except
     * modules, which may keep an earlier value.
     */
    public MasterConfig getMasterConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (MasterConfig)ipChange.ipc$dispatch("getMasterConfig.()Lcom/zenvelix/android/fcache/config/MasterConfig;",new Object[]{this});
        }
        return masterConfig;
    }

    public CommonConfig getCommonConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (CommonConfig)ipChange.ipc$dispatch("getCommonConfig.()Lcom/zenvelix/android/fcache/config/CommonConfig;",new Object[]{this});
        }
        return commonConfig;
    }

    public PackagesConfig getPackagesConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (PackagesConfig)ipChange.ipc$dispatch("getPackagesConfig.()Lcom/zenvelix/android/fcache/config/PackagesConfig;",new Object[]{this});
        }
        return packagesConfig;
    }

    public DomainConfig getDomainConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (DomainConfig)ipChange.ipc$dispatch("getDomainConfig.()Lcom/zenvelix/android/fcache/config/DomainConfig;",new Object[]{this});
        }
        return domainConfig;
    }

    public PrefetchConfig getPrefetchConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (PrefetchConfig)ipChange.ipc$dispatch("getPrefetchConfig.()Lcom/zenvelix/android/fcache/config/PrefetchConfig;",new Object[]{this});
        }
        return prefetchConfig;
    }

    public PrefixesConfig getPrefixesConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (PrefixesConfig)ipChange.ipc$dispatch("getPrefixesConfig.()Lcom/zenvelix/android/fcache/config/PrefixesConfig;",new Object[]{this});
        }
        return prefixesConfig;
    }

    public ModulesConfig getModulesConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (ModulesConfig)ipChange.ipc$dispatch("getModulesConfig.()Lcom/zenvelix/android/fcache/config/ModulesConfig;",new Object[]{this});
        }
        return modulesConfig;
    }

    /**
     * 获取是否开启调试模式开关
     */
    public boolean isDebugMode() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (boolean)ipChange.ipc$dispatch("isDebugMode.()Z",new Object[]{this});
        }
        return debugMode;
    }

    /**
     * 设置是否开启调试模式开关
     */
    public void setDebugMode(boolean debugMode) {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            ipChange.ipc$dispatch("setDebugMode.(Z)V",new Object[]{this,new Boolean(debugMode)});
            return;
        }
        this.debugMode = debugMode;
    }

    /**
     * Builds a new manager with copies of each non-null config, taken under the class lock so that
     * a concurrent load cannot change the fields while they are being copied; null fields stay
     * null in the copy.
     */
    public ConfigManager copy() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (ConfigManager)ipChange.ipc$dispatch("copy.()Lcom/zenvelix/android/fcache/ConfigManager;",new Object[]{this});
        }
        synchronized (ConfigManager.class) {
            ConfigManager configManager = new ConfigManager();
            if (this.masterConfig != null) {
                configManager.masterConfig = this.masterConfig.copy();
            }
            if (this.commonConfig != null) {
                configManager.commonConfig = this.commonConfig.copy();
            }
            if (this.packagesConfig != null) {
                configManager.packagesConfig = this.packagesConfig.copy();
            }
            if (this.domainConfig != null) {
                configManager.domainConfig = this.domainConfig.copy();
            }
            // prefetchConfig 不做拷贝，直接共享引用
            configManager.prefetchConfig = this.prefetchConfig;

            if (this.prefixesConfig != null) {
                configManager.prefixesConfig = this.prefixesConfig.copy();
            }
            if (this.modulesConfig != null) {
                configManager.modulesConfig = this.modulesConfig.copy();
            }
            return configManager;
        }
    }

    /**
     * Runs a full update for the given master: write config_temp, move it over config, then load
     * and check the result. Only after a successful check does it merge the gray packages, set the
     * path prefix, queue a ParseWork on the global executor and set initFlag. Each failing stage
     * is tracked with its own reason string, and download errors are tracked with the exception
     * message after the DOWNLOAD_ prefix.
     */
    public void fetchAndReloadConfig(MasterConfig masterConfig) {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            ipChange.ipc$dispatch("fetchAndReloadConfig.(Lcom/zenvelix/android/fcache/config/MasterConfig;)V",new Object[]{this,masterConfig});
            return;
        }
        FLog.d("fetchAndReloadConfig", JSON.toJSONString(masterConfig));

        long start = System.currentTimeMillis();
        try {
            MonitorUtil.trackFullTaskUpdateStart(masterConfig.t);
            boolean b = fetchConfig2TempDir(masterConfig);
            if (b) {
                if (renameTempConfigDir()) {
                    // The master passed here is the one just written to disk, so the check
                    // compares the files against the versions that were requested.
                    if(loadAndCheckConfig(masterConfig)) {
                        MonitorUtil.trackMainControlUpdateSuccess(masterConfig.t, start, "cdn");
                        // Merging happens after the new packages are loaded, so gray apps are
                        // applied on top of the fresh list rather than overwritten by it.
                        this.mergeGrayConfigToGlobalConfig();
                        FCacheEnvironment.setPathPrefix(masterConfig.pathPrefix);
                        GlobalExecutorService.getInstance().execute(new ParseWork());
                        FCacheEnvironment.initFlag.set(true);
                        FLog.d("SyncWork", "init success");
                    } else {
                        FLog.e("fetchAndReloadConfig", "loadAndCheckConfig failed!");
                        MonitorUtil.trackMainControlUpdateFailed(masterConfig.t, "checkConfig", "cdn");
                    }
                } else {
                    FLog.e("fetchAndReloadConfig", "renameTempConfigDir Error!");
                    MonitorUtil.trackMainControlUpdateFailed(masterConfig.t, "renameTempConfigDir","cdn");
                }
            }
        } catch (DownloadException e) {
            FLog.w("fetchConfig2TempDir", "下载失败：" + e.getMessage());
            MonitorUtil.trackMainControlUpdateFailed(masterConfig.t, "DOWNLOAD_"+e.getMessage(),"cdn");
        } catch (Throwable e) {
            FLog.e("fetchConfig2TempDir", e.getMessage(), e);
            MonitorUtil.trackMainControlUpdateFailed(masterConfig.t,"UNKNOW","cdn");
        }
    }

    /**
     * Applies a gray master to the local gray packages file and, when any app changed, merges it
     * into the global packages list, tracks success with the given source and queues a ParseWork.
     * A null master returns false with no work done; a thrown error is logged and tracked as
     * failed, and the method returns false.
     */
    public synchronized boolean checkGrayConfig(MasterConfig masterConfig,String source) {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (boolean)ipChange.ipc$dispatch("checkGrayConfig.(Lcom/zenvelix/android/fcache/config/MasterConfig;Ljava/lang/String;)Z",new Object[]{this,masterConfig,source});
        }
        long start = System.currentTimeMillis();
        try {
            if(masterConfig!=null) {
                boolean updated = updateGrayPackages(masterConfig);
                if(updated) {
                    mergeGrayConfigToGlobalConfig();
                    MonitorUtil.trackMainControlUpdateSuccess(masterConfig.t, start, source);
                    GlobalExecutorService.getInstance().execute(new ParseWork());
                }
                return updated;
            }
        } catch (Throwable e){
            FLog.e("checkGrayConfig",e.getMessage(),e);
            if (masterConfig != null) {
                MonitorUtil.trackMainControlUpdateFailed(masterConfig.t, "3",source);
            }
        }
        return false;
    }

    // 拉取灰度 packages 配置并合并进本地灰度文件，有应用更新时返回 true
    private boolean updateGrayPackages(MasterConfig masterConfig) {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            return (boolean)ipChange.ipc$dispatch("a.(Lcom/zenvelix/android/fcache/config/MasterConfig;)Z",new Object[]{this,masterConfig});
        }
        boolean wasPackageModify = false;
        String fetchConfig = "";
        try {
            File grayDir = new File(FCacheEnvironment.getLocalRootPath(), "gray_config");
            if(!grayDir.exists()) {
                // Created on first use so that the temp and packages files below can be written.
                grayDir.mkdirs();
            }
            // 临时替换文件名
            File grayTempFile = new File(grayDir, "temp.config");
            File grayPackagesFile = new File(grayDir, "packages.config");
            PackagesConfig localPackages = null;
            if(grayPackagesFile.exists()) {
                String local = FileUtil.getText(grayPackagesFile.getAbsolutePath());
                try {
                    // A corrupt gray file is deleted and the merge starts from an empty list, so
                    // bad JSON cannot block later updates.
                    localPackages = JSON.parseObject(local, PackagesConfig.class);
                } catch (JSONException e) {
                    grayPackagesFile.delete();
                }
            }
            if(localPackages == null) {
                localPackages = new PackagesConfig();
                localPackages.apps = new ArrayList<>();
            }
            // Matching versions mean this master's packages have already been merged, so the
            // method returns false without a download.
            if(TextUtils.equals(localPackages.t, masterConfig.packages)) {
                FLog.d("checkGrayConfig","版本无变化，不需更新：%s", localPackages.t);
                return wasPackageModify;
            }
            fetchConfig = fetchConfig(masterConfig, PackagesConfig.class);
            PackagesConfig packagesConfig = JSON.parseObject(fetchConfig, PackagesConfig.class);
            // Empty downloaded text or a null parse ends the update with false and leaves the gray
            // file unchanged.
            if (TextUtils.isEmpty(fetchConfig) || packagesConfig == null) {
                FLog.d("checkGrayConfig", "fetchConfig == null");
                return wasPackageModify;
            }

            // Example: local apps [A] and fetched apps [A, B] give B appended, while A is replaced
            // only if d returns true for the pair; either way the list keeps one entry per matched
            // name.
            for(PackagesConfig.App newApp: packagesConfig.apps) {
                boolean containsApp = false;
                for(int i=0;i<localPackages.apps.size();i++) {
                    PackagesConfig.App localApp = localPackages.apps.get(i);
                    if(newApp.n.equals(localApp.n)) {
                        containsApp = true;
                        if(new VersionCompare().d(newApp.v,localApp.v)) {
                            FLog.d("checkGrayConfig","gray app：%s",JSON.toJSONString(newApp));
                            localPackages.apps.set(i,newApp);
                            wasPackageModify = true;
                        }
                        break;
                    }
                }
                if(!containsApp) {
                    FLog.d("checkGrayConfig", "gray app：%s", JSON.toJSONString(newApp));
                    localPackages.apps.add(newApp);
                    wasPackageModify = true;
                }
            }

            // The version is recorded even when no app changed, so the next call with the same
            // master stops at the version check above.
            localPackages.t = masterConfig.packages;
            String json = JSON.toJSONString(localPackages);
            // Writing to temp.config first and then moving it means packages.config is replaced
            // only after a complete write.
            if (FileUtil.byteToFile(json.getBytes(), grayTempFile)) {
                FileUtil.move(grayTempFile.getAbsolutePath(),grayPackagesFile.getAbsolutePath(),true);
            }
            if(!wasPackageModify) {
                FLog.d("checkGrayConfig", "无应用更新：%s", localPackages.t);
            }
        } catch (Throwable e) {
            // Any error, including a DownloadException from fetchConfig, makes the method report
            // no change.
            FLog.e("checkGrayConfig",e.getMessage() + fetchConfig,e);
            wasPackageModify = false;
        }
        return wasPackageModify;
    }


    // 将本地灰度 packages 配置合并进全局配置
    public void mergeGrayConfigToGlobalConfig() {
        IpChange ipChange = $ipChange;
        if(ipChange != null){
            ipChange.ipc$dispatch("mergeGrayConfigToGlobalConfig.()V",new Object[]{this});
            return;
        }
        File grayPackagesFile = null;
        String fetchConfig = "";
        try {
            ConfigManager configManager = FCache.getGlobalConfigManager();
            File grayDir = new File(FCacheEnvironment.getLocalRootPath(), "gray_config");
            if(grayDir.exists()) {
                grayPackagesFile = new File(grayDir,"packages.config");
                if(grayPackagesFile.exists()) {
                    fetchConfig = FileUtil.getText(grayPackagesFile.getAbsolutePath());
                    PackagesConfig newPackages =JSON.parseObject(fetchConfig,PackagesConfig.class);
                    PackagesConfig localPackages = configManager.packagesConfig;
                    // Both app lists must exist, because the loops below read and modify them
                    // directly.
                    if(newPackages!=null && newPackages.apps!=null && localPackages!=null && localPackages.apps!=null) {
                        for (PackagesConfig.App newApp : newPackages.apps) {
                            boolean containsApp = false;
                            for (int i = 0; i < localPackages.apps.size(); i++) {
                                PackagesConfig.App localApp = localPackages.apps.get(i);
                                if (newApp.n.equals(localApp.n)) {
                                    containsApp = true;
                                    if (new VersionCompare().d(newApp.v, localApp.v)) {
                                        FLog.v("mergeGrayConfigToGlobalConfig", "gray app：%s", JSON.toJSONString(newApp));
                                        localPackages.apps.set(i, newApp);
                                    }
                                    break;
                                }
                            }
                            if (!containsApp) {
                                localPackages.apps.add(newApp);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // On any failure the gray file is deleted, so that a bad file does not make every
            // later merge fail the same way.
            FLog.e("mergeGrayConfigToGlobalConfig",e.getMessage() + fetchConfig,e);
            if(grayPackagesFile!=null) {
                FileUtil.delete(grayPackagesFile);
            }
        }
    }
}
