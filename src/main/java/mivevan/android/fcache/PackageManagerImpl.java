/*
 * Serves H5 and Weex resource requests from locally unpacked packages, and keeps those packages
 * downloaded and pruned. getResource maps a request's Referer, then its URL, to a configured app
 * through the prefix and keyword rules in findAppByUrl. loadResource then reads the file in one of
 * two ways: through the app package's abc.json path map, or through the file-cache prefix layout.
 * It then checks the result's MIME type against the request. On a miss it can retry with the
 * highest local version, or start a lazy download that is signalled by LazyDownloadException.
 * downloadApp queues eager packages and combo modules on a background thread,
 * removeInvalidPackages prunes old version directories, and parsed abc.json files are shared
 * through a static ten-entry LruCache.
 */
package mivevan.android.fcache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.download.LazyDownloadListener;
import mivevan.android.fcache.download.PackageDownloadListener;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.unicorn.urc.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 仅配置关键词的匹配思路，处理APP及FCache文件缓存，包括下载和加载
 */
public class PackageManagerImpl extends PackageManager {

    /**
     * Source of all configuration read here (master, packages, prefixes and modules);
     * SpecialAppDownloadTask also reads it directly.
     */
    ConfigManager configManager;

    public PackageManagerImpl(ConfigManager configManager) {
        super();
        this.configManager = configManager;
        // Clears the combo_cache directory under the cache root every time an instance is built,
        // so nothing stored there outlives construction.
        FileUtil.deletePath(new File(FCacheUtil.getCacheDir(), "combo_cache").getAbsolutePath());
    }

    /**
     * download all apps
     */
    public void downloadApp() {
        if(!AndroidUtil.b(StaticContext.getContext())) {
            return;
        }
        FLog.logDebug("downloadApp", "start");
        // Marks the start of a full update for the current master config version; checkPackages
        // closes it itself only when it has nothing to queue.
        MonitorUtil.startFullTaskUpdate(configManager.masterConfig.version);
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on PackageManager.class serializes overlapping passes, so two quick
                // calls don't build and start the same listeners at once; packages are always
                // checked before modules.
                synchronized (PackageManager.class) {
                    checkPackages(PackageManagerImpl.this);  // download APP for offline
                    checkModules(PackageManagerImpl.this); // download Combo module
                }
            }
        });
    }

    /**
     * 检查并下载加载类型不晚于启动阶段的应用
     */
    static void checkPackages(PackageManagerImpl self) {
        // Only apps whose loadType is at most STARTED are queued here; lazier apps are left to
        // loadResource at request time. An app with a null flag is skipped; any failure is logged
        // and ends the whole pass.
        try {
            long start = System.currentTimeMillis();
            List<PackageDownloadListener> listeners = new ArrayList<>();
            PackagesConfig packagesConfig = self.configManager.packagesConfig;
            if(packagesConfig != null && packagesConfig.apps != null) {
                for(PackagesConfig.App app : packagesConfig.apps) {
                    if(app.flag != null && app.flag.loadType <= PackagesConfig.LoadType.STARTED) {
                        PackageDownloadListener listener = self.newDownloadListener(app, false);
                        if(listener != null) {
                            listeners.add(listener);
                        }
                    }
                }
            }
            // Orders listeners by PackageDownloadListener's own compareTo, so downloads are handed
            // to DownloadManager in that order.
            Collections.sort(listeners); // 优先级排序优先下载
            if(listeners.size() > 0) {
                for(PackageDownloadListener listener : listeners) {
                    DownloadManager.getInstance().startDownload(listener);
                }
            } else {
                // With nothing queued, this pass starts no download, so the full update is closed
                // here; the version is read from FCache.sharedConfigManager rather than
                // self.configManager.
                MonitorUtil.finishFullTaskUpdate(FCache.sharedConfigManager.masterConfig.version);
            }
            FLog.logDebugFormat("checkPackages", "count: %d, useTime: %d", listeners.size(), (System.currentTimeMillis() - start));
        } catch (Throwable throwable) {
            FLog.logErrorWithThrowable("checkPackages", throwable.getMessage(), throwable);
        }
    }

    /**
     * 合并加载缓存模块资源
     */
    static void checkModules(PackageManagerImpl self) {
        try {
            long start = System.currentTimeMillis();
            ModulesConfig modulesConfig = self.configManager.modulesConfig;
            if(modulesConfig == null || modulesConfig.modules == null){
                return;
            }
            // Each module key becomes a base URL: a key starting with // gets the https: scheme,
            // and any other key is appended to a fixed host.
            for(String key : modulesConfig.modules.keySet()) {

                // 1.前缀
                String prefix = key.startsWith("//") ? "https:" + key : "https://cdn.example/" + key ;

                ModulesConfig.Module module = modulesConfig.modules.get(key);
                if(module != null) {
                    // 2.后缀
                    Map<String, List<String>> keySetMap = new HashMap<>();
                    // Groups the module's assets by file extension so each combo URL carries one
                    // type, e.g. assets a.js, b.css and c.js give js to [a.js, c.js] and css to
                    // [b.css]; a null assets list throws and is caught below, ending the pass.
                    for(String suffix : module.assets) {
                        String ext = FCacheUtil.getFileExtension(suffix);
                        if(!keySetMap.containsKey(ext)) {
                            keySetMap.put(ext, new ArrayList<>());
                        }
                        keySetMap.get(ext).add(suffix);
                    }
                    // 3.组合
                    for(Map.Entry<String, List<String>> entry : keySetMap.entrySet()) {
                        // Builds the combo form base??asset1,asset2; for the example above this
                        // yields base??a.js,c.js and base??b.css, each passed to
                        // ResourceManager.loadComboCache, in HashMap order.
                        String comboUrl = prefix + "??" + TextUtils.join(",", entry.getValue());
                        FLog.logDebug("downloadComboUrl", comboUrl);
                        ResourceManager.getInstance().loadComboCache(comboUrl);
                    }
                }
            }
            FLog.logDebugFormat("checkModules", "useTime: %d", (System.currentTimeMillis() - start));
        } catch (Throwable throwable) {
            // A failure in any module stops the remaining modules and is only logged.
            FLog.logErrorWithThrowable("checkModules", throwable.getMessage(), throwable);
        }
    }

    // 文件树
    private static JSONObject fileTree(File file) {
        // Builds a nested {name, subdir} object recursively; subdir appears only for directories
        // and is empty when listFiles returns null, so a missing path gives just its name.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", file.getName());
        if(file.isDirectory()){
            JSONArray subdir = new JSONArray();
            File[] files = file.listFiles();
            for(int i=0; files!=null&&i<files.length; i++){
                File src = files[i];
                subdir.add(fileTree(src)); // 递归
            }
            jsonObject.put("subdir", subdir);
        }
        return jsonObject;
    }

    // 文件是否位于目录之内
    private static boolean isWithinDir(File dir, File file) {
        try {
            // Canonical paths resolve .. segments and symbolic links, so a URL path like ../x that
            // leads out of the version directory is rejected; the directory itself also yields
            // false because a separator must follow the base, and an IOException counts as
            // outside.
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 获取某应用下有效的最高版本号
    public static String getMaxVersion(String n, int type){
        // Returns the highest version directory name under apps/<n> or fcaches/<n> according to
        // VersionCompare.less; the result is null when the app directory is missing or holds no
        // version directories, and on an error the best name found so far is returned.
        String maxVersion = null;
        try{
            String base = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
            File[] files = new File(FCacheUtil.getCacheDir(), String.format("%s/%s", base, n)).listFiles(); // /fcache/apps
            VersionCompare versionCompare = new VersionCompare();
            for(int i=0; files!=null&&i<files.length; i++) {
                File src = files[i];
                if(src.isFile()){
                    continue;
                }

                // 1.删除tmp临时目录
                if("tmp".equals(src.getName())) {
                    // Side effect: a tmp directory found here is removed on every call, including
                    // the calls made from newDownloadListener and removeInvalidPackages.
                    FileUtil.deleteRecursively(src);
                    continue;
                }

                // 2.获取当前最高版本
                if(maxVersion == null) {
                    maxVersion = src.getName();
                } else if(versionCompare.less(maxVersion, src.getName())) {
                    maxVersion = src.getName();
                }
            }
        } catch (Exception e) {
            FLog.logErrorWithThrowable("getMaxVersion", e.getMessage(), e);
        }
        return maxVersion;
    }

    // 根据APPName及版本生成目录树
    public static JSONObject buildPackageTree(String n, String version, int type){
        // Uses the same apps or fcaches layout as getMaxVersion; a nonexistent version directory
        // gives an object holding only the version name.
        String base = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        return fileTree(new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s", base, n, version)));
    }

    /**
     * Parsed abc.json objects keyed by absolute path, with at most ten entries, shared by both
     * loaders; callers get the cached instance itself, and the file-cache loader stores it with
     * its map keys already stripped of leading slashes.
     */
    private static LruCache<String, JSONObject> jsonCache = new LruCache<>(10);

    /**
     * Extension to MIME type for both loaders; an extension missing here gives a null MIME type,
     * and in loadResource's check it then matches only a response whose MIME type is also null.
     */
    private static Map<String, String> mimeTypes = new HashMap<String, String>() {{
        put("js", "application/javascript");
        put("css", "text/css");
        put("png", "image/png");
        put("gif", "image/gif");
        put("jpg", "image/jpeg");
        put("html", "text/html");
        put("webp", "image/webp");
        put("json", "application/json");
    }};

    /**
     * Only html gets an explicit encoding; every other extension leaves the response encoding
     * null.
     */
    private static Map<String, String> charsets = new HashMap<String, String>() {{
        put("html", "utf-8");
        // html资源默认按utf-8编码返回
    }};

    /**
     * H5和WEEX资源离线缓存核心方法
     *  [1]根据关键字的前缀规则批量搜索，寻找最长关键字作为应用标识
     *  [2]缓存文件有效的情况下，返回本地资源信息
     *  [3]统计
     *  [4]异常兜底
     * @param fCacheRequest 资源请求
     * @param loadListener 加载回调
     * @return 本地资源响应，未命中时为null
     */
    @Override
    public FCacheResourceResponse getResource(FCacheRequest fCacheRequest, OnLoadListener loadListener) throws LazyDownloadException {
        if (fCacheRequest == null) {
            return null;
        }
        PackagesConfig.App app = null;
        FCacheResourceResponse fileResponse = null;
        try {
            // The config-driven skip comes before any lookup, so a skipped URL produces no
            // tracking and no listener callback.
            if(FCacheConfig.Holder.instance.shouldSkipUrl(fCacheRequest.getUrl())){
                FLog.logDebugFormat("loadResource", "skip url: %s", fCacheRequest.getUrl());
                return fileResponse; // 一键降级兜底
            }
            // _fli_online=true on either the URL or the Referer sends the request to the network,
            // again with no tracking and no callback.
            boolean forceOnline = FCacheUtil.getBooleanQueryParameter(fCacheRequest.getUrl(), "_fli_online", false)
                    | FCacheUtil.getBooleanQueryParameter(fCacheRequest.getReferer(), "_fli_online", false);
            if(forceOnline) {
                FLog.logDebugFormat("loadResource", "forceOnline url: %s", fCacheRequest.getUrl());
                return fileResponse; // 强制走网络
            }

            // 1.通过Referer查找APP
            if(!TextUtils.isEmpty(fCacheRequest.getReferer())) {
                // The Referer is tried first so sub-resources of a cached page resolve to the
                // page's app even when their own URL matches another app or none.
                app = findAppByUrl(fCacheRequest.getReferer()); // 优先Referer查找
                if(app != null) {
                    fileResponse = loadResource(app, fCacheRequest, loadListener, false);
                }
            }

            // 2.通过URL查找APP
            if(fileResponse == null) {
                // Reassigns app, so when the Referer path gave no response the tracking and
                // listener below see the URL's app, or null if the URL matches none.
                app = findAppByUrl(fCacheRequest.getUrl());
                if(app != null) {
                    fileResponse = loadResource(app, fCacheRequest, loadListener, false);
                }
            }

            // 3.资源统计信息上报
            boolean needTrack = true;
            // Tracking is skipped when no app matched, and for apps with loadType at least SILENT
            // whose package is downloading right now, so such misses aren't reported.
            if(fileResponse == null) {
                if(app == null) {
                    FLog.logDebugFormat("loadResource", "skip track res_load: %s", fCacheRequest.getUrl());
                    needTrack = false;
                } else if(app.flag != null && app.flag.loadType >= PackagesConfig.LoadType.SILENT) {
                    // Built only to get the download URL that DownloadManager keys its tasks by; a
                    // null listener (cached, or download disabled) leaves tracking on.
                    PackageDownloadListener listener = newDownloadListener(app, true);
                    if(listener != null) {
                        String key = listener.getUrl();
                        boolean downloading = DownloadManager.getInstance().isDownloading(key); // 下载链接映射下载任务
                        if(downloading) { // 下载中情况，跳过上报
                            FLog.logDebugFormat("loadResource", "skip track res_load: %s", fCacheRequest.getUrl());
                            needTrack = false;
                        }
                    }
                }
            }
            if(needTrack && app != null) {

                // 使用内置缓存逻辑，在应用版本管理下，而非当前线上版本
                String version = "0", appVersion = getVersion(app);
                // The tracked version code is 0 on a hit; on a miss it is 2 when the expected
                // version is cached locally and 1 when it is not, e.g. a cached package whose path
                // lookup missed reports 2.
                if(fileResponse != null) {
                    // 如果成功加载缓存文件，取当前使用的缓存版本
                    fileResponse.setCachePackageName(app.n);
                    fileResponse.setCachePackageVersion(appVersion);
                } else {
                    // 如果加载失败，则为缓存降级
                    version = isPackageCached(app.n, appVersion, app.type) ? "2" : "1";
                }
                // Reports the result against the app's expected version from getVersion and
                // against the master config version.
                MonitorUtil.trackResourceLoad(fileResponse != null, fCacheRequest, app.n, appVersion, version,
                        configManager.masterConfig.version);
            }
            if(loadListener != null) {
                // Called on hit and miss alike, with a null response on a miss; it is reached only
                // when no lazy download was thrown.
                loadListener.onLoadSuccess(app, fileResponse);
            }
        } catch(LazyDownloadException e){
            // Rethrown so the caller learns a lazy download started; no callback is made here, and
            // when a loadListener was given the lazy download listener reports the outcome later.
            throw e; // 懒加载下载抛出异常
        } catch (Throwable throwable) {
            // Any other failure is logged with the serialized request and reported as code -1, and
            // the method still returns whatever response had been set before the failure.
            FLog.logErrorWithThrowable("load", JSON.toJSONString(fCacheRequest), throwable);
            if (loadListener != null) {
                loadListener.onLoadFailed("-1", throwable.getMessage());
            }
        }
        return fileResponse;
    }

    /**
     * 加载缓存文件，校验资源类型；未命中时按配置回退本地版本或触发懒加载下载
     * @param app 应用配置
     * @param fCacheRequest 资源请求
     * @param loadListener 加载回调
     * @param retry 是否为回退后的重试
     * @return 本地资源响应，未命中时为null
     * @throws LazyDownloadException 触发懒加载下载时抛出
     */
    private FCacheResourceResponse loadResource(PackagesConfig.App app, FCacheRequest fCacheRequest, OnLoadListener loadListener, boolean retry) throws LazyDownloadException {
        FCacheResourceResponse fileResponse = null;
        try {
            FLog.logDebugFormat("loadResource", "App：%s, url: %s", app.n, fCacheRequest.getUrl());
            // Dispatches on package type; an unknown type leaves the response null and goes on to
            // the fallback below.
            if (app.type == PackagesConfig.PackageType.PACKAGE_APP) {
                // 缓存APP
                fileResponse = loadResourceByAppPackage(app, fCacheRequest, loadListener);
            } else if (app.type == PackagesConfig.PackageType.FILE_CACHE) {
                // 缓存FCache
                fileResponse = loadResourceByFileCache(app, fCacheRequest, loadListener);
            }
        } catch (Exception e) {
            // A read failure returns null at once, skipping both the type check and the version
            // fallback.
            FLog.logErrorWithThrowable("load_failed", e.getMessage(), e);
            return fileResponse;
        }
        try {
            // 校验资源类型
            if(fileResponse != null) {
                // The request URL's extension sets the expected type. With no extension, a WEBVIEW
                // request needs text/html and any other source needs application/javascript. With
                // an extension, a response whose MIME type differs from mimeTypes[ext] is still
                // kept if it is text/html for WEBVIEW or application/javascript otherwise. E.g. a
                // WEBVIEW request for x.css served as image/png is dropped.
                String ext = FCacheUtil.getFileExtension(fCacheRequest.getUrl());
                if (TextUtils.isEmpty(ext)) {
                    if (fCacheRequest.getSource() == FCacheRequest.Source.WEBVIEW) {
                        if(!"text/html".equalsIgnoreCase(fileResponse.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR; // 无后缀直接替换的响应类型改变
                            FLog.logErrorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), fileResponse.getMimeType());
                            if (loadListener != null) {
                                loadListener.onLoadFailed(errorType.errorCode, errorType.errorMsg);
                            }
                            // Dropping the response makes the caller move on to its next lookup or
                            // to the network; a response rejected for its type never reaches the
                            // version fallback.
                            fileResponse = null;
                        }
                    } else {
                        if(!"application/javascript".equalsIgnoreCase(fileResponse.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR; // 无后缀直接替换的响应类型改变
                            FLog.logErrorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), fileResponse.getMimeType());
                            if (loadListener != null) {
                                loadListener.onLoadFailed(errorType.errorCode, errorType.errorMsg);
                            }
                            fileResponse = null;
                        }
                    }
                } else if(!TextUtils.equals(mimeTypes.get(ext), fileResponse.getMimeType())){
                    if (fCacheRequest.getSource() == FCacheRequest.Source.WEBVIEW) {
                        if(!"text/html".equalsIgnoreCase(fileResponse.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR;  // 有后缀直接替换的响应类型改变
                            FLog.logErrorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), fileResponse.getMimeType());
                            if (loadListener != null) {
                                loadListener.onLoadFailed(errorType.errorCode, errorType.errorMsg);
                            }
                            fileResponse = null;
                        }
                    } else {
                        if(!"application/javascript".equalsIgnoreCase(fileResponse.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_FILE_EXT_ERROR; // 有后缀直接替换的响应类型改变
                            FLog.logErrorFormat("loadResource", errorType.errorMsg + "，当前%s, %s", fCacheRequest.getUrl(), fileResponse.getMimeType());
                            if (loadListener != null) {
                                loadListener.onLoadFailed(errorType.errorCode, errorType.errorMsg);
                            }
                            fileResponse = null;
                        }
                    }
                }
            } else if(!retry) {
                // 是否需要版本回退
                if (app.flag.status == PackagesConfig.Status.DOWNLOAD &&
                        app.flag.loadType <= PackagesConfig.LoadType.SILENT) {
                    // First attempt only: with status DOWNLOAD and loadType at most SILENT, a
                    // forced background download starts, and for updateType at most OLD the
                    // request is retried against the highest local version.
                    PackageDownloadListener listener = newDownloadListener(app, true);
                    if (listener != null) {
                        DownloadManager.getInstance().startDownload(listener);
                    }
                    if(app.flag.updateType <= PackagesConfig.UpdateType.OLD) { // 无更新逻辑应用不回滚
                        String maxVersion = getMaxVersion(app.n, app.type);
                        if (!TextUtils.isEmpty(maxVersion)) {
                            // Mutates the App held in packagesConfig, so later requests for this
                            // app also use the local version, and clearing appMatch keeps
                            // newDownloadListener from overriding v.
                            app.v = maxVersion; // 使用本地维护最高版本号，进行回滚
                            app.appMatch = null;
                            // retry=true means this second attempt can neither fall back again nor
                            // start a lazy download.
                            return loadResource(app, fCacheRequest, loadListener, true);
                        }
                    }
                } else if(app.flag.status == PackagesConfig.Status.DOWNLOAD &&
                        app.flag.loadType == PackagesConfig.LoadType.LAZY) {
                    // Lazy apps: a forced download starts and the request ends with
                    // LazyDownloadException carrying the download URL, with or without a
                    // loadListener; a null listener means no exception and a plain null result.
                    PackageDownloadListener listener = newDownloadListener(app, true);
                    if (listener != null) {
                        if (loadListener != null) {
                            FLog.logDebug("startLazyDownload", "app: " + JSON.toJSONString(app));
                            // onLoadStart comes before the download; the callbacks below later
                            // report through onLoadSuccess, with a null response on a download
                            // error.
                            loadListener.onLoadStart(app);
                            DownloadManager.getInstance().startDownload(new LazyDownloadListener(listener) {
                                @Override
                                public void onDownloadError(String url, int code, String message) {
                                    super.onDownloadError(url, code, message);
                                    if (loadListener != null) {
                                        // 失败
                                        FLog.logDebugFormat("lazyLoadResource", "load_fail url: %s", fCacheRequest.getUrl());
                                        loadListener.onLoadSuccess(app, null);
                                    }
                                }
                                @Override
                                public void onDownloadFinish(String url, String filePath) {
                                    super.onDownloadFinish(url, filePath);
                                    try {
                                        if (loadListener != null) {
                                            // Re-reads from the downloaded package with
                                            // retry=true, which still applies the type check
                                            // before the result is reported.
                                            FCacheResourceResponse fileResponse =
                                                    loadResource(app, fCacheRequest, loadListener, true);
                                            FLog.logDebugFormat("lazyLoadResource", "load_%s url: %s",
                                                    fileResponse != null ? "success" : "fail", fCacheRequest.getUrl());
                                            loadListener.onLoadSuccess(app, fileResponse);
                                        }
                                    } catch (LazyDownloadException e) {

                                    }
                                }
                            });
                        } else {
                            DownloadManager.getInstance().startDownload(listener);
                        }
                        // Thrown once the download has been handed off, so getResource rethrows it
                        // instead of reporting a miss.
                        throw new LazyDownloadException(listener.getUrl());
                    }
                }

            }
        } catch(LazyDownloadException e){
            throw e; // 懒加载下载抛出异常
        } catch (Exception e) {
            // Other errors during the check or fallback are logged, and the current response is
            // returned.
            FLog.logErrorWithThrowable("load_failed", e.getMessage(), e);
        }
        return fileResponse;
    }

    // 1: APP文件离线方案
    private FCacheResourceResponse loadResourceByAppPackage(PackagesConfig.App app, FCacheRequest fCacheRequest, OnLoadListener loadListener) throws FileNotFoundException {
        FCacheResourceResponse fileResponse = null;
        // abc.json keys start with a slash, so a path without one gets it prepended before lookup.
        String urlPath = Uri.parse(fCacheRequest.getUrl()).getPath(); // 路径
        if (urlPath != null && (!urlPath.startsWith("/"))) {
            urlPath = "/" + urlPath; // 拼接
        }
        String n = app.n;
        String v = getVersion(app);
        // Reads from apps/<n>/<version from getVersion>; a missing directory is a silent miss with
        // no listener callback.
        File versionFileDir = new File(FCacheUtil.getCacheDir(), String.format("apps/%s/%s", n, v));
        if (versionFileDir.exists()) {
            File abcjsonFile = new File(versionFileDir, "abc.json");
            if (abcjsonFile.exists()) {
                // abc.json is parsed once per path and reused through jsonCache until it is
                // evicted.
                JSONObject abcjson = jsonCache.get(abcjsonFile.getAbsolutePath());
                if (abcjson == null) { // 缓存未命中
                    String abcjsonConetnt = FileUtil.readFileText(abcjsonFile.getAbsolutePath());
                    abcjson = JSON.parseObject(abcjsonConetnt);
                    jsonCache.put(abcjsonFile.getAbsolutePath(), abcjson); // LruCache缓存
                }
                String cacheInfoVersion = abcjson.getString("cacheInfoVersion"); // abc.json语义化版本
                // Manifests without cacheInfoVersion count as 0.0.1 and use the single cache map;
                // from 1.0.0 on, the map is chosen by the request source's value, so each source
                // can map a path differently.
                if(TextUtils.isEmpty(cacheInfoVersion)) {
                    cacheInfoVersion = "0.0.1";
                }
                boolean greaterEquals = new VersionCompare().greaterEquals(cacheInfoVersion, "1.0.0"); // 版本比较
                JSONObject cacheMap = abcjson.getJSONObject(greaterEquals ? fCacheRequest.getSource().getValue() : "cache"); // V1.0.0及以上版本按请求来源区分映射
                if(cacheMap != null && cacheMap.containsKey(urlPath)) {
                    Object objValue = cacheMap.get(urlPath);
                    // A string value names one file relative to the version directory; an array
                    // names several files that are joined in order into one response.
                    if(objValue instanceof String){
                        // 增量路径 -> 增量文件
                        String localFilePath = cacheMap.getString(urlPath);
                        File localRealFile = new File(versionFileDir, localFilePath);
                        if (localRealFile.exists()) {
                            String ext = FCacheUtil.getFileExtension(localRealFile.getAbsolutePath());
                            fileResponse = new FCacheResourceResponse();
                            // Preload requests get the MIME type and urls without a stream being
                            // opened.
                            if(!fCacheRequest.isPreload()) {
                                fileResponse.setStream(new FileInputStream(localRealFile));
                            }
                            fileResponse.setMimeType(mimeTypes.get(ext));
                            fileResponse.setEncoding(charsets.get(ext));
                            // Single-file responses record the manifest-relative path, while the
                            // array branch below records absolute paths.
                            fileResponse.setUrls(Arrays.asList(localFilePath));
                            FLog.logDebugFormat("loadResourceByAppPackage", "n: %s, v: %s, url: %s", n, v, fCacheRequest.getUrl());
                        }else {
                            FLog.logErrorFormat("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                        }
                    } else if(objValue instanceof JSONArray){
                        // 增量路径 -> 内嵌增量文件
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        List<String> urls = new ArrayList<>();
                        String ext = null;
                        JSONArray localFileArray = (JSONArray)objValue;
                        for(int i=0; i<localFileArray.size(); i++) {
                            String localFilePath = localFileArray.getString(i);
                            File localRealFile = new File(versionFileDir, localFilePath);
                            if (localRealFile.exists()) {
                                String localPath = localRealFile.getAbsolutePath();
                                urls.add(localPath);
                                // The first file's extension sets the MIME type and encoding for
                                // the whole joined body, e.g. [a.js, b.js] yields
                                // application/javascript.
                                if(i == 0) {
                                    ext = FCacheUtil.getFileExtension(localPath);
                                }
                                if(!fCacheRequest.isPreload()) {
                                    try {
                                        FileUtil.copyStream(new FileInputStream(localRealFile), bos);
                                    } catch (IOException e) {
                                        FLog.logErrorWithThrowable("loadResource", "copy error", e);
                                        // One unreadable or missing part fails the whole path with
                                        // null rather than serving a partial body.
                                        return null;
                                    }
                                }
                            } else {
                                FLog.logErrorFormat("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                                return null;
                            }
                        }
                        fileResponse = new FCacheResourceResponse();
                        if(!fCacheRequest.isPreload()) {
                            fileResponse.setStream(new ByteArrayInputStream(bos.toByteArray()));
                        }
                        fileResponse.setMimeType(mimeTypes.get(ext));
                        fileResponse.setEncoding(charsets.get(ext));
                        fileResponse.setUrls(urls);
                        FLog.logDebugFormat("loadResourceByAppPackage", "n: %s, v: %s, url: %s", n, v, fCacheRequest.getUrl());
                    } else {
                        // Any other value, such as an object or a JSON null, is logged and left as
                        // a miss.
                        FLog.logErrorFormat("loadResource", "abc.json value == null: %s", urlPath);
                    }
                }
            } else {
                // abc.json不存在的情况下，删除文件目录
                FLog.logError("loadResource", abcjsonFile.getAbsolutePath() + " not exist");
                // A version directory without abc.json is removed whole and reported as
                // FCACHE_NOT_FOUND_ABCJSON_ERROR.
                FileUtil.deleteRecursively(versionFileDir);
                if(loadListener != null) {
                    // 异常
                    FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR;
                    loadListener.onLoadFailed(errorType.errorCode, errorType.errorMsg);
                }
            }
        }
        return fileResponse;
    }

    // 2: FCache缓存方案
    private FCacheResourceResponse loadResourceByFileCache(PackagesConfig.App app, FCacheRequest fCacheRequest, OnLoadListener loadListener) throws FileNotFoundException {
        FCacheResourceResponse fileResponse = null;
        // The query is stripped, so URLs that differ only in their query share one file.
        String url = FCacheUtil.stripQuery(fCacheRequest.getUrl()); // 无参链接
        String n = app.n;
        String v = getVersion(app);
        // Same layout as the app loader, under fcaches/<n>/<version>.
        File versionFileDir = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", n, v));
        if (versionFileDir.exists()) {
            File abcjsonFile = new File(versionFileDir, "abc.json");
            if (abcjsonFile.exists()) {
                JSONObject abcjson = jsonCache.get(abcjsonFile.getAbsolutePath());
                if (abcjson == null) { // 缓存未命中
                    String abcjsonConetnt = FileUtil.readFileText(abcjsonFile.getAbsolutePath());
                    abcjson = JSON.parseObject(abcjsonConetnt);
                    // On first parse, map keys with a leading slash are rewritten without it, e.g.
                    // /js/a.js becomes js/a.js, to match urlPath below; renamed entries are
                    // collected apart and merged after the loop because the iterator is removing
                    // from the same map.
                    JSONObject filesJSONObject = abcjson.getJSONObject("map");
                    if(filesJSONObject != null) {
                        // 增量路径以/开头的情况，统一去掉/前缀
                        JSONObject filesJSONObjectx = new JSONObject();
                        Iterator<String> iterator = filesJSONObject.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if(key.startsWith("/")) {
                                Object value = filesJSONObject.get(key);
                                String key2 = key.substring(1);
                                iterator.remove();
                                filesJSONObjectx.put(key2, value);
                            }
                        }
                        filesJSONObject.putAll(filesJSONObjectx);
                    }
                    jsonCache.put(abcjsonFile.getAbsolutePath(), abcjson); // LruCache缓存
                }

                // 1.前缀匹配
                String prefix = abcjson.getString("prefix");
                // The prefix's first occurrence in the URL anchors the file path; a URL without
                // the prefix is a miss.
                int start = url.indexOf(prefix);
                if(start < 0) {
                    return null; // 满足前缀路径才拥有缓存规则
                }

                // 2.增量路径处理
                String urlPath = url.substring(start + prefix.length()); // 前缀之后的路径
                // E.g. prefix /static and a URL ending /static/js/a.js give urlPath js/a.js, which
                // is read from <versionDir>/js/a.js.
                if (urlPath.startsWith("/")) {
                    urlPath = urlPath.substring(1); // 无斜杠开始的路径
                }

                // 3.增量文件处理
                File realFile = new File(versionFileDir, urlPath); // 文件路径
                // The file must exist and resolve inside the version directory; this branch opens
                // a stream even for preload requests.
                if (realFile.exists() && isWithinDir(versionFileDir, realFile)) {
                    fileResponse = new FCacheResourceResponse();
                    fileResponse.setStream(new FileInputStream(realFile));
                    FLog.logDebugFormat("loadResourceByFileCache", "n: %s, v: %s, url: %s", n, v, url);
                }

                // 4.增量文件HttpHeader
                JSONObject filesJSONObject = abcjson.getJSONObject("map"); // 文件映射
                // Headers come from the normalized map entry for urlPath; with no entry the MIME
                // type stays null, and loadResource's type check decides whether the response
                // survives.
                if(filesJSONObject != null && fileResponse != null) {
                    JSONObject headerJSONObject = filesJSONObject.getJSONObject(urlPath);
                    if(headerJSONObject != null) {
                        String contentType = headerJSONObject.getString("content-type"); // DESC: application/javascript;charset=utf-8
                        if(contentType != null) {
                            int index = contentType.indexOf("charset=");
                            // Splits e.g. application/javascript;charset=utf-8 into type
                            // application/javascript and charset utf-8, trimming each part and
                            // dropping a trailing semicolon; a value with no charset=, or one that
                            // starts with it, is used whole as the MIME type.
                            if(index > 0) { // 拆分类型与编码
                                String charset = contentType.substring(index + "charset=".length()).trim();
                                String type = contentType.substring(0, index).trim();
                                if(charset.endsWith(";")) {
                                    charset = charset.substring(0, charset.length() - 1);
                                }
                                if(type.endsWith(";")) {
                                    type = type.substring(0, type.length() - 1);
                                }
                                fileResponse.setMimeType(type);
                                fileResponse.setEncoding(charset);
                            } else {
                                fileResponse.setMimeType(contentType);
                            }
                        }
                        // Every header in the entry, content-type included, is copied as a string.
                        Map<String, String> headers = new HashMap<>(headerJSONObject.size());
                        for(String key : headerJSONObject.keySet()) {
                            headers.put(key, headerJSONObject.getString(key));
                        }
                        fileResponse.setHeaders(headers);
                    }
                }
            } else {
                // abc.json不存在的情况下，删除文件资源
                FLog.logError("loadResourceByFileCache", abcjsonFile.getAbsolutePath() + " not exist");
                FileUtil.deleteRecursively(versionFileDir);
                if(loadListener != null) {
                    // 异常
                    FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR;
                    loadListener.onLoadFailed(errorType.errorCode, errorType.errorMsg);
                }
            }
        }
        return fileResponse;
    }

    /**
     * 获取关键词匹配的APP：
     *  1.在前缀规则中匹配最长的前缀
     *  2.在该前缀的规则中完全匹配或匹配最长的关键词
     *
     * @param url 资源链接
     * @return 命中的APP，未命中时为null
     */
    public PackagesConfig.App findAppByUrl(String url) {
        String urlPath = FCacheUtil.stripQuery(url); // 路径无参
        String n = null;
        PrefixesConfig prefixes = null;
        if ((prefixes = configManager.prefixesConfig) != null && prefixes.rules != null && urlPath != null) {

            // 1.findAppByPrefix
            String maxPrefix = null;
            // Picks the longest rule prefix that occurs in the query-stripped URL at an index
            // above 0; a prefix found only at index 0 is passed over.
            for (String prefix : prefixes.rules.keySet()) {
                if(urlPath.indexOf(prefix) <= 0) {
                    continue; // 当前关键字是否命中
                }
                if(maxPrefix == null || prefix.length() > maxPrefix.length()) {
                    maxPrefix = prefix; // 最大关键字匹配
                }
            }

            // 2.findAppByKeywords
            if (maxPrefix != null) {
                int start = urlPath.indexOf(maxPrefix);
                // Keywords are the text after the prefix's first occurrence, e.g. if prefixes /h5/
                // and /h5/act/ both occur, /h5/act/ is chosen, and a URL ending
                // /h5/act/promo/index.html yields promo/index.html.
                String keywords = urlPath.substring(start + maxPrefix.length()); // 前缀之后的路径
                Map<String, String> rules = prefixes.rules.get(maxPrefix); // APP
                // An exact keyword match wins; otherwise the longest rule key that the keywords
                // start with wins, e.g. keys promo/ and promo/index give promo/index for
                // promo/index.html.
                if(rules.containsKey(keywords)) { // 完全匹配
                    n = rules.get(keywords); // N
                } else {
                    String maxKey = null;
                    for (String key : rules.keySet()) {
                        if (keywords.startsWith(key)) {
                            if (maxKey == null || key.length() > maxKey.length()) {
                                maxKey = key;
                            }
                        }
                    }
                    if (maxKey != null) {
                        n = rules.get(maxKey); // N
                    }
                }
            }
        }

        // 3.取出静态配置.
        List<PackagesConfig.App> apps = configManager.packagesConfig.apps;
        if(apps != null) {
            // Returns the first configured app with that name; when no name was found,
            // equals(null) is false for every app and the result is null.
            for(PackagesConfig.App app : apps){
                if(app.n.equals(n)) {
                    return app; // 命中URL
                }
            }
        }

        // 4.未命中.
        return null;
    }

    /**
     * 1.newDownloadListener
     * 2.异常兜底.
     * @param app 应用配置
     * @param force 为true时忽略仅WiFi下载限制
     * @return 下载监听，无需下载时为null
     */
    public PackageDownloadListener newDownloadListener(PackagesConfig.App app, boolean force){
        PackageDownloadListener listener = null;
        try {

            // 1.下载参数配置说明
            boolean isWifiOnly = app.flag != null ? TextUtils.equals("wifi", app.flag.updateNet) && !force : false;
            int downloadPriority = app.flag != null ? app.flag.priority : 10;
            int downloadStatus = app.flag != null ? app.flag.status : 0;
            // localVersion is the highest version already on disk, passed to the listener
            // alongside the target version.
            String n = app.n, v = app.v, md5 = app.md5, localVersion = getMaxVersion(app.n, app.type), minv = null;
            int type = app.type;

            // 2.AppMatch兼容处理
            if(app.appMatch != null && PackageManager.isVersionInRange(app.appMatch.appv)) {
                v = app.appMatch.v;
                minv = app.appMatch.minv;
                md5 = app.appMatch.md5;
            }

            // 3.下载逻辑
            if (isPackageCached(n, v, app.type) || downloadStatus != PackagesConfig.Status.DOWNLOAD) {
                return listener; // 应用缓存或下载开关关闭
            }

            // 4.下载
            String tag = configManager.masterConfig.version;
            listener = new PackageDownloadListener(tag, n, localVersion, v, isWifiOnly, downloadPriority, md5, type);
        } catch (Exception e) {
            // Errors also yield null, so callers can tell them from nothing-to-download only
            // through the log.
            FLog.logErrorWithThrowable("newDownloadListener", e.getMessage(), e);
        }
        return listener;
    }

    /**
     * 检测并删除过期的缓存版本文件
     * 防止出现cache目录下文件过多、过大
     */
    public void removeInvalidPackages() {
        try {
            PackagesConfig packagesConfig = configManager.packagesConfig;
            // Each app directory under apps and fcaches keeps one version directory: the
            // configured one, or the highest local version when the configured one isn't on disk.
            String[] versionTypes = new String[]{"apps", "fcaches"};
            for(String versionType : versionTypes) {
                File[] files = new File(FCacheUtil.getCacheDir(), versionType).listFiles(); // /fcache/apps
                for(int i=0; files!=null&&i<files.length; i++) {
                    File src = files[i];
                    if (!src.isDirectory()) {
                        continue;
                    }
                    String n = src.getName();
                    String maxv = null;

                    // 1.获取V
                    List<PackagesConfig.App> appList = packagesConfig.apps;
                    if(appList != null) {
                        for(PackagesConfig.App app : appList) {
                            // When several config entries share the name, the last one decides the
                            // version.
                            if(TextUtils.equals(n, app.n)) {
                                maxv = PackageManager.getVersion(app); // 获取APP中的V
                            }
                        }
                    }

                    // 2.应用不存在配置中，全部删除
                    if(maxv == null) {
                        FLog.logDebug("removeInvalidPackages", "应用不在总控，全版本删除：" + src);
                        FileUtil.deleteRecursively(src);
                        continue;
                    }

                    // 3.不存在最大V，检查本地最新版本
                    File nCachePath = new File(src, maxv);
                    // When the configured version isn't present, the highest local version is kept
                    // instead, matching the version that loadResource's fallback reads.
                    if (!nCachePath.exists()) {
                        int type = versionType.equals("apps") ? PackagesConfig.PackageType.PACKAGE_APP : PackagesConfig.PackageType.FILE_CACHE;
                        maxv = PackageManagerImpl.getMaxVersion(n, type);
                    }

                    // 4.清除无效V
                    File[] versionFiles = src.listFiles();
                    if (maxv != null && versionFiles != null) {
                        for (File versionFile : versionFiles) {
                            if (!versionFile.isDirectory()) {
                                continue;
                            }
                            if (!TextUtils.equals(versionFile.getName(), maxv)) {
                                FileUtil.deleteRecursively(versionFile);
                                // Each deleted version directory also loses its sibling
                                // <version>.zip file.
                                FileUtil.deletePath(versionFile.getAbsolutePath() + ".zip");
                                FLog.logDebug("removeInvalidPackages", "版本过期，删除：" + versionFile);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure stops the whole pruning pass and is only logged.
            FLog.logError("removeInvalidPackages", e.getMessage());
        }
    }

}
