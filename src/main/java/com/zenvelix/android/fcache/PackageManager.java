/*
 * Resolves web and Weex resource requests to files in downloaded offline packages or to cached
 * combo responses, and manages those packages on disk. Packages are unpacked under the local root
 * as "apps/<n>/<version>" or "fcaches/<n>/<version>", each with an abc.json index that maps
 * request paths to files. loadResource picks the package by matching the referer or URL against
 * prefix rules, reads the file and checks its MIME type. Combo URLs are split into parts, which
 * are fetched in parallel from a shared DiskLruCache or the network and then joined. Missing
 * packages get download listeners that DownloadManager runs either in the background or as a lazy
 * load, which throws LazyDownloadException and reports later through OnLoadListener.
 */
package com.zenvelix.android.fcache;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.MimeTypeMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.config.PrefixesConfig;
import com.zenvelix.android.fcache.download.ComoboDownloadException;
import com.zenvelix.android.fcache.download.FCacheDownloadListener;
import com.zenvelix.android.fcache.download.LazyDownloadException;
import com.zenvelix.android.fcache.download.LazyDownloadListener;
import com.zenvelix.android.fcache.download.PackageDownloadListener;
import com.zenvelix.android.fcache.download.PatchDownloadListener;
import com.zenvelix.android.fcache.listener.OnLoadListener;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.zenvelix.android.fcache.utils.NetworkUtil;
import com.taobao.downloader.util.Md5Util;
import com.taobao.orange.candidate.VersionCompare;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.cache.Util;
import mivevan.android.cache.disk.DiskLruCache;
import com.taobao.trip.common.util.SignWorker;
import com.taobao.trip.common.util.executor.GlobalExecutorService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PackageManager {

    /**
     * Shared by all instances and opened at most once, by the first constructor that succeeds. It
     * stays null if opening fails; every use checks for null, so combo loading then goes to the
     * network only.
     */
    private static DiskLruCache diskCache = null;
    /**
     * Ten worker threads shared by all combo part loads; a combo with more parts than free threads
     * queues the rest.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Parsed abc.json objects keyed by the file's absolute path, at most ten kept. File-cache
     * entries are stored after their "map" keys have been normalized, so a cached object differs
     * from the raw file.
     */
    private static LruCache<String, JSONObject> jsonCache = new LruCache<>(10);
    /**
     * Extension-to-MIME table used both to label responses and to validate them; an extension not
     * listed here yields a null MIME type.
     */
    private static Map<String, String> mimeTypes = new HashMap<String, String>() {
        {
            put("js", "application/javascript");
            put("css", "text/css");
            put("png", "image/png");
            put("gif", "image/gif");
            put("jpg", "image/jpeg");
            put("html", "text/html");
            put("webp", "image/webp");
            put("json", "application/json");
        }
    };

    /**
     * Source of the prefix rules, the package list and the master config used throughout.
     */
    public ConfigManager configManager;

    /**
     * Opens the combo disk cache in "combo_cache" under the local root with one value per entry
     * and a limit of 50 * 1024 * 1024 bytes (50 MiB), passing the app version as the cache
     * version. Errors are only logged, so construction never fails because of the cache.
     */
    public PackageManager(ConfigManager configManager) {

        this.configManager = configManager;

        try {
            Application application = FCacheEnvironment.getContext();
            if (diskCache == null) {
                diskCache = DiskLruCache.open(
                        new File(FCacheEnvironment.getLocalRootPath(), "combo_cache"),
                        Util.getAppVersion(application), 1, 50 * 1024 * 1024
                );
            }
        } catch (Exception e) {
            FLog.e("PackageManager", "DiskLruCache init", e);
        }
    }

    /**
     * True when the unpacked directory "apps/<name>/<v>" exists for a PACKAGE_APP, or
     * "fcaches/<name>/<v>" for any other type. Only existence is checked, not whether the content
     * is complete.
     */
    public static boolean hasPackageVersion(String name, String v, int packageType) {

        String nn = name;
        if (packageType == PackagesConfig.PackageType.PACKAGE_APP) {
            nn = "apps";
        } else {
            nn = "fcaches";
        }

        File cacheRootPath = FCacheEnvironment.getLocalRootPath();
        File versionRoot = new File(cacheRootPath, String.format("%s/%s/%s", nn, name, v));
        return versionRoot.exists();
    }

    /**
     * Deletes both the unpacked version directory and its sibling "<v>.zip" archive, so
     * hasPackageVersion and getPackageMd5 both stop finding this version.
     */
    public static void removePackage(String name, String v, int packageType) {

        String nn = name;
        if (packageType == PackagesConfig.PackageType.PACKAGE_APP) {
            nn = "apps";
        } else {
            nn = "fcaches";
        }

        File cacheRootPath = FCacheEnvironment.getLocalRootPath();
        File versionRoot = new File(cacheRootPath, String.format("%s/%s/%s", nn, name, v));
        FLog.v("removePackage", versionRoot.getAbsolutePath());
        FileUtil.delete(versionRoot);
        FileUtil.delete(versionRoot.getAbsolutePath() + ".zip");
    }

    /**
     * Drops the cached combo entry for url. The key is derived as in loads, so a trailing query
     * and the scheme in url don't matter. Flushing writes the removal to the cache journal;
     * failures are logged and swallowed.
     */
    public void removeModules(String url) {
        try {
            if (diskCache != null) {
                diskCache.remove(toCacheKey(url));
                diskCache.flush();
            }
        } catch (Exception e) {
            FLog.e("removeModules", url, e);
        }
    }

    public static String checkPrefixes(PrefixesConfig prefixesConfig, String uri) {

        if (prefixesConfig != null && prefixesConfig.rules != null && uri != null) {

            String mainRule = null;

            for (String key : prefixesConfig.rules.keySet()) {
                // indexOf > 0 ignores a key that occurs only at the very start of the URI; among
                // matching keys the longer one wins.
                if (uri.indexOf(key) > 0 && (mainRule == null || key.length() > mainRule.length())) {
                    mainRule = key;
                }
            }

            if (mainRule != null) {
                String subUri = uri.substring(uri.indexOf(mainRule) + mainRule.length());
                Map<String, String> subRule = prefixesConfig.rules.get(mainRule);

                // An exact sub-rule match is preferred to prefix matching.
                if (subRule.containsKey(subUri)) {
                    return subRule.get(subUri);
                } else {

                    String subRuleKey = null;
                    for (String _subRuleKey : subRule.keySet()) {
                        if (subUri.startsWith(_subRuleKey) && (subRuleKey == null || _subRuleKey.length() > subRuleKey.length())) {
                            subRuleKey = _subRuleKey;
                        }
                    }

                    if (subRuleKey != null) {
                        return subRule.get(subRuleKey);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Strips the query so it can't affect prefix matching, then returns the first configured app
     * whose n equals the rule result. A null rule result matches no app, so the method returns
     * null. The uri must not be null.
     */
    public static PackagesConfig.App getPackageApp(ConfigManager configManager, String uri) {
        String cleanUri = uri;

        if (uri.indexOf("?") > 0) {
            cleanUri = uri.substring(0, uri.indexOf("?"));
        }

        String ruleApp = checkPrefixes(configManager.getPrefixesConfig(), cleanUri);
        PackagesConfig.App target = null;

        for (PackagesConfig.App app : configManager.getPackagesConfig().apps) {
            if (app.n.equals(ruleApp)) {
                target = app;
                FLog.d("getPackageApp", "%s 命中App：%s", cleanUri, ruleApp);
                break;
            }
        }
        return target;
    }

    /**
     * Returns the unpacked location of a FILE_CACHE package named name, loading it first when
     * needed. If several config entries share the n, the last one wins because the loop doesn't
     * break. If the package is missing, SILENT load type starts a background download and returns
     * null. LAZY downloads on the calling thread and returns the package if it exists once the
     * listener's finish callback has run. Other types, unknown names and empty names give null.
     */
    public FCachePackageInfo getCachePackageInfo(String name) {
        if (!TextUtils.isEmpty(name)) {

            PackagesConfig.App target = null;

            for (PackagesConfig.App app : configManager.getPackagesConfig().apps) {
                if (app.n.equals(name)) {
                    FLog.d("getFileCachePath", "匹配到配置 App：%s", name);
                    target = app;
                }
            }

            if (target != null) {
                if (target.type == PackagesConfig.PackageType.FILE_CACHE) {
                    String appName = target.n;
                    String appV = getAppPackageVersion(target);
                    File packagePath = new File(FCacheEnvironment.getLocalRootPath(), String.format("fcaches/%s/%s", appName, appV));
                    if (packagePath.exists()) {
                        FLog.d("getFileCachePath", "load_success: " + packagePath);
                        return new FCachePackageInfo(packagePath, target);
                    } else if (target.flag != null) {
                        // Setting updateNet to "all" makes newDownloadListener stop treating this
                        // app as Wi-Fi-only, so the download isn't deferred. The change stays on
                        // the shared config object.
                        target.flag.updateNet = "all";
                        if (target.flag.loadType == PackagesConfig.LoadType.SILENT) {
                            downloadPackage(target);
                        } else if (target.flag.loadType == PackagesConfig.LoadType.LAZY) {

                            // A null listener means the needed version is already on disk, so
                            // nothing is downloaded.
                            FCacheDownloadListener downloadListener = newDownloadListener(target, true);
                            if (downloadListener != null) {
                                String url = downloadListener.getUrl();
                                try {
                                    // The temp file name is the MD5 of the URL, so repeated
                                    // attempts for the same URL reuse one path in the app cache
                                    // directory.
                                    File tmpFile = new File(FCacheEnvironment.getContext().getCacheDir(), Md5Util.getTextMd5(url) + ".zip");
                                    FileUtil.streamToFile(NetworkUtil.download(FCacheEnvironment.getContext(), url), tmpFile);
                                    downloadListener.onDownloadFinish(url, tmpFile.getAbsolutePath());

                                    // Checked again because the finish callback is what makes the
                                    // directory appear; if it still doesn't exist, the method
                                    // falls through and returns null.
                                    if (packagePath.exists()) {
                                        FLog.d("getFileCachePath", "lzayload_success: " + packagePath);
                                        return new FCachePackageInfo(packagePath, target);
                                    }
                                } catch (Exception e) {
                                    // Download or unpack errors are reported to the listener with
                                    // code -1 instead of being thrown.
                                    downloadListener.onDownloadError(url, -1, e.getMessage());
                                }
                            }
                        }
                    }
                } else {
                    FLog.e("getFileCachePath", "app.type != FILE_CACHE");
                }
            }
        }

        return null;
    }

    /**
     * Loads one combo part on the shared executor. It writes the part text into
     * comboRes[indexInComboRes], records in hitCache[indexInComboRes] whether it came from disk,
     * then counts the latch down. Each task writes only its own slot, so the arrays need no
     * locking; the caller reads them after awaiting the latch. With loadComboOnlyLocal a disk miss
     * leaves the slot null.
     */
    private void loadComboPart(final String url, final CountDownLatch countDownLatch,
                               final String[] comboRes, final boolean[] hitCache,
                               final int indexInComboRes, final boolean loadComboOnlyLocal) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheKey = toCacheKey(url);
                    boolean cacheMatched = false;
                    String cacheContent = null;

                    if (diskCache != null) {
                        // get returns null on a miss; on a hit, value index 0 holds the whole part
                        // text.
                        DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
                        if (snapshot != null) {
                            cacheContent = FileUtil.getText(snapshot.getInputStream(0));
                            cacheMatched = true;
                        }
                    }

                    if (!cacheMatched && !loadComboOnlyLocal) {
                        cacheContent = fetchAndSaveComboResource(url);
                    }

                    FLog.d("loadComboResourceByUrl", "%s cache: %s", cacheMatched?"hit":"missed", url);

                    // Empty text isn't stored and the slot stays null, which makes the caller
                    // reject the whole combo.
                    if (!TextUtils.isEmpty(cacheContent)) {
                        comboRes[indexInComboRes] = cacheContent;
                    }

                    hitCache[indexInComboRes] = cacheMatched;
                    countDownLatch.countDown();

                } catch (Exception e) {
                    FLog.e("loadComboResourceByUrl", e.getMessage(), e);
                } finally {
                    // Flushes the cache journal after every part, whether it was read, written or
                    // failed.
                    if (diskCache != null) {
                        try {
                            diskCache.flush();
                        } catch (IOException ignore) {}
                    }
                }
            }
        });
    }

    /**
     * Only checks whether a disk entry exists for the URL's cache key; the snapshot is closed at
     * once because its content isn't needed. Returns false when the cache isn't open or on any
     * error.
     */
    public boolean isComboResourceExist(String url) {
        try {
            String key = toCacheKey(url);
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if (snapshot != null) {
                    snapshot.close();
                    return true;
                }
            }

        } catch (Exception e) {
            FLog.e("isComboResourceExist", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Downloads url as text, stores it under its cache key and returns the text, or null if the
     * download or the write throws. When edit returns null, which DiskLruCache does while another
     * edit of the same key is open, the text is still returned but isn't cached.
     */
    public String fetchAndSaveComboResource(String url) {
        String content = null;
        DiskLruCache.Editor editor = null;
        try {
            content = FileUtil.getText(NetworkUtil.download(FCacheEnvironment.getContext(), url));
            if (diskCache != null) {
                String cacheKey = toCacheKey(url);
                editor = diskCache.edit(cacheKey);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    outputStream.write(content.getBytes());
                    outputStream.close();
                    editor.commit();
                }
            }
        } catch (Exception e) {
            content = null;
            FLog.e("fetchAndSaveComboResource", e.getMessage(), e);
        } finally {
            if (editor != null) {
                // Discards a half-written entry if anything failed before commit; after a
                // successful commit this does nothing.
                editor.abortUnlessCommitted();
            }
        }
        return content;
    }

    /**
     * For Weex requests the combo is loaded on the global executor and delivered through the
     * listener's onStart and onFinish. The caller gets ComoboDownloadException at once, meaning
     * the result comes later. Without a listener nothing is loaded, but the exception is still
     * thrown. Other sources load synchronously and return the response or null.
     */
    private FCacheResourceResponse loadComboRequest(final FCacheRequest request,
                                                    final OnLoadListener loadListener) throws ComoboDownloadException {
        if (request.source == FCacheRequest.Source.WEEX) {
            if (loadListener != null) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        loadListener.onStart(null);
                        FCacheResourceResponse loadResponse = loadComboResource(request);
                        loadListener.onFinish(null, loadResponse);
                        FLog.d("loadComboResource", "load_%s usetime:%d url: %s",
                                loadResponse != null ? "success" : "fail",
                                System.currentTimeMillis() - startTime,
                                request.url);
                    }
                });
            }
            throw new ComoboDownloadException(request.url);

        } else {
            return loadComboResource(request);
        }
    }

    private FCacheResourceResponse loadComboResource(FCacheRequest request) {
        try {

            int loadMatchCount = 0;
            int loadMissedCount = 0;
            String mimeType = null;
            String text = null;
            List<String> missedUrls = new ArrayList<>();
            // pos > 0 needs at least one character before "??", so a URL starting with "??" takes
            // the single-resource branch.
            int pos = request.url.indexOf("??");

            if (pos > 0) {

                String baseUrl = request.url.substring(0, pos);
                String right = request.url.substring(pos + "??".length());

                // Only the last "?" and what follows it are dropped, so "a.js,b.js?v=1" becomes
                // "a.js,b.js".
                if (right.indexOf("?") > 0) {
                    right = right.substring(0, right.lastIndexOf("?"));
                }

                // After that, anything from the first "&" onward is cut too.
                if (right.indexOf("&") > 0) {
                    right = right.substring(0, right.indexOf("&"));
                }

                String[] paths = right.split(",");
                String[] comboRes = new String[paths.length];
                boolean[] hitCaches = new boolean[paths.length];
                CountDownLatch countDownLatch = new CountDownLatch(paths.length);

                for (int i=0; i<paths.length; i++) {
                    String comboUrl = baseUrl + paths[i];
                    loadComboPart(comboUrl, countDownLatch, comboRes, hitCaches,
                            i, request.isLoadComboOnlyLocal());

                    // Only the first part decides the response MIME type.
                    if (i == 0) {
                        String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(comboUrl);
                        mimeType = mimeTypes.get(extensionFromUrl);
                    }
                }

                // Waits at most 15 seconds. Parts not finished by then leave null slots, which
                // give a null result below, and their tasks are not cancelled, so they may still
                // fill the disk cache.
                countDownLatch.await(15, TimeUnit.SECONDS);

                StringBuilder stringBuilder = new StringBuilder();
                for (int i=0; i<comboRes.length; i++) {
                    // A single missing part fails the whole combo instead of serving a partial
                    // concatenation.
                    if (TextUtils.isEmpty(comboRes[i])) {
                        return null;
                    }
                    stringBuilder.append(comboRes[i]);
                }
                text = stringBuilder.toString();

                for (int i=0; i<hitCaches.length; i++) {
                    if (hitCaches[i]) {
                        loadMatchCount++;
                    } else {
                        loadMissedCount++;
                        // Missed entries hold the relative part path here, whereas the
                        // single-resource branch records the full URL.
                        missedUrls.add(paths[i]);
                    }
                }

            } else {

                String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(request.url);
                mimeType = mimeTypes.get(extensionFromUrl);

                String[] comboRes = new String[1];
                boolean[] hitCaches = new boolean[1];
                CountDownLatch countDownLatch = new CountDownLatch(1);

                loadComboPart(request.url, countDownLatch, comboRes, hitCaches,
                        0, request.isLoadComboOnlyLocal());

                // The single-resource case waits only 5 seconds.
                countDownLatch.await(5, TimeUnit.SECONDS);

                text = comboRes[0];
                if (hitCaches[0]) {
                    loadMatchCount++;
                } else {
                    loadMissedCount++;
                    missedUrls.add(request.url);
                }
            }

            if (!TextUtils.isEmpty(text)) {

                Map<String, String> headers = new HashMap<>();
                // The wildcard CORS header lets pages from any origin read the combo response.
                headers.put("access-control-allow-origin", "*");

                FCacheResourceResponse resourceResponse = new FCacheResourceResponse();
                // getBytes uses the platform default charset.
                resourceResponse.setInputStream(new ByteArrayInputStream(text.getBytes()));
                resourceResponse.setMimeType(mimeType);
                resourceResponse.setHeaders(headers);
                resourceResponse.setComboUrl(true);
                resourceResponse.setComboMatchCount(loadMatchCount);
                resourceResponse.setComboMissedCount(loadMissedCount);
                resourceResponse.setComboMissedUrls(missedUrls);
                resourceResponse.setComboContent(text);
                return resourceResponse;
            }

        } catch (Exception e) {
            FLog.e("loadComboResource", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Main entry point: returns a cached response for the request, or null so the caller loads it
     * online. A true "_fli_online" query parameter forces null. Combo URLs go to loadComboRequest.
     * Other URLs lose their query, which changes request.url itself, and are looked up in the
     * referer's package first, then in the URL's own package. The outcome is reported to
     * MonitorUtil. LazyDownloadException propagates; any other Throwable is logged and gives null,
     * and onFinish is then not called.
     */
    public FCacheResourceResponse loadResource(FCacheRequest request, OnLoadListener loadListener) throws LazyDownloadException {

        FCacheResourceResponse loadResponse = null;
        PackagesConfig.App app = null;
        String loadResult = null;

        if (request != null) {
            try {

                // A missing parameter parses as false.
                boolean _fli_online = Boolean.parseBoolean(Uri.parse(request.url).getQueryParameter("_fli_online"));
                if (_fli_online) {
                    FLog.d("loadResource", "forceOnline url: %s", request.url);
                    return null;
                }

                // A "??" URL that isComboUrl rejects gets no cache lookup at all and returns null.
                // A Weex combo's ComoboDownloadException lands in the generic handler below, so
                // the call returns null while the async load continues.
                if (request.url.indexOf("??") > 0 || isComboUrl(request.url)) {
                    if (isComboUrl(request.url)) {
                        loadResponse = loadComboRequest(request, loadListener);
                    } else {
                        FLog.d("loadResource", "noCacheArg url: %s", request.url);
                    }
                } else {

                    if (request.url.indexOf("?") > 0) {
                        String cleanUrl = request.url.substring(0, request.url.indexOf("?"));
                        request.url = cleanUrl;
                    }

                    // The referer's package is tried first; the URL's own package is used only
                    // when that yields nothing.
                    if (!TextUtils.isEmpty(request.referer)) {
                        app = getPackageApp(configManager, request.referer);
                        if (app != null) {
                            loadResponse = loadAppResource(app, request, loadListener, false);
                        }
                    }

                    if (loadResponse == null) {
                        app = getPackageApp(configManager, request.url);
                        if (app != null) {
                            loadResponse = loadAppResource(app, request, loadListener, false);
                        }
                    }

                    // Monitoring codes: "0" means served from the package, "2" the package version
                    // is on disk but didn't serve the file, and "1" the version isn't on disk. app
                    // holds the result of the last lookup, so if the URL matches no app nothing is
                    // reported, even when the referer matched one.
                    if (app != null) {
                        String v = getAppPackageVersion(app);
                        loadResult = "0";
                        if (loadResponse != null) {
                            loadResponse.setCachePackageName(app.n);
                            loadResponse.setCachePackageVersion(v);
                        } else {
                            if (hasPackageVersion(app.n, v, app.type)) {
                                loadResult = "2";
                            } else {
                                loadResult = "1";
                            }
                        }

                        MonitorUtil.trackResourceLoad(loadResponse != null, request.url, app.n, v,
                                request.referer, loadResult, configManager.getMasterConfig().t);
                    }
                }

                FLog.d("loadResource", "load_%s url: %s", loadResponse != null ? "success" : "fail", request.url);
                if (loadListener != null) {
                    loadListener.onFinish(app, loadResponse);
                }

            } catch (LazyDownloadException lazyDownloadException) {
                throw lazyDownloadException;
            } catch (Throwable t) {
                FLog.e("load", JSON.toJSONString(request), t);
            }
        }
        return loadResponse;
    }

    /**
     * Loads a resource from the target package and checks its MIME type against the request
     * source, or may start a download when nothing was found. load_async true marks a retry after
     * a download and disables both download branches, which limits recursion to one level. Throws
     * LazyDownloadException once a lazy download has started; other errors are logged and give
     * null.
     */
    final FCacheResourceResponse loadAppResource(PackagesConfig.App target,
                                           FCacheRequest request,
                                           OnLoadListener loadListener,
                                           boolean load_async) throws LazyDownloadException {
        FCacheResourceResponse loadResponse = null;

        try {

            if (target.type == PackagesConfig.PackageType.PACKAGE_APP) {
                loadResponse = loadPackageAppResource(target, request, loadListener);

            } else if (target.type == PackagesConfig.PackageType.FILE_CACHE) {
                loadResponse = loadFileCacheResource(target, request, loadListener);
            }

            // For WEBVIEW, a response labelled text/html is always accepted; for WEEX, one
            // labelled application/javascript is. Other responses from those two sources are
            // rejected when the URL has no extension, or when the table's type for its extension
            // differs from the response's. Example: a WEBVIEW request for "a.js" with a file
            // labelled "text/css" is rejected. Responses for other sources are never rejected.
            if (loadResponse != null) {
                String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(request.url);
                if (TextUtils.isEmpty(extensionFromUrl)) {

                    if (request.source == FCacheRequest.Source.WEBVIEW) {
                        if (!"text/html".equalsIgnoreCase(loadResponse.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR;
                            FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", request.url, loadResponse.getMimeType());
                            if (loadListener != null) {
                                loadListener.onError(errorType.errorCode, errorType.errorMsg);
                            }
                            loadResponse = null;
                        }
                    } else if (request.source == FCacheRequest.Source.WEEX) {
                        if (!"application/javascript".equalsIgnoreCase(loadResponse.getMimeType())) {
                            FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR;
                            FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", request.url, loadResponse.getMimeType());
                            if (loadListener != null) {
                                loadListener.onError(errorType.errorCode, errorType.errorMsg);
                            }
                            loadResponse = null;
                        }
                    }
                } else {
                    if (!TextUtils.equals(mimeTypes.get(extensionFromUrl), loadResponse.getMimeType())) {

                        if (request.source == FCacheRequest.Source.WEBVIEW) {
                            if (!"text/html".equalsIgnoreCase(loadResponse.getMimeType())) {
                                FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR;
                                FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", request.url, loadResponse.getMimeType());
                                if (loadListener != null) {
                                    loadListener.onError(errorType.errorCode, errorType.errorMsg);
                                }
                                loadResponse = null;
                            }
                        } else if (request.source == FCacheRequest.Source.WEEX) {
                            if (!"application/javascript".equalsIgnoreCase(loadResponse.getMimeType())) {
                                FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_LOAD_WEEX_FILE_EXT_ERROR;
                                FLog.e("loadResource", errorType.errorMsg + "，当前%s, %s", request.url, loadResponse.getMimeType());
                                if (loadListener != null) {
                                    loadListener.onError(errorType.errorCode, errorType.errorMsg);
                                }
                                loadResponse = null;
                            }
                        }
                    }
                }

            } else if (!load_async && target.flag.status == PackagesConfig.Status.DOWNLOAD && target.flag.loadType <= PackagesConfig.LoadType.SILENT) {
                downloadPackage(target);

                // If the update type is at or below FORCE, the newest version already on disk is
                // served in the meantime. target.v is overwritten and appMatch cleared so
                // getAppPackageVersion returns that version, then the load is retried once. This
                // changes the shared config entry for later requests too.
                if (target.flag.updateType <= PackagesConfig.UpdateType.FORCE) {
                    String maxVersion = getMaxVersion(target.n, target.type);
                    if (!TextUtils.isEmpty(maxVersion)) {
                        target.v = maxVersion;
                        target.appMatch = null;
                        loadResponse = loadAppResource(target, request, loadListener, true);
                    }
                }

            } else if (!load_async && target.flag.status == PackagesConfig.Status.DOWNLOAD && target.flag.loadType == PackagesConfig.LoadType.LAZY) {

                FCacheDownloadListener downloadListener = newDownloadListener(target, true);
                // A final copy lets the anonymous listener refer to the target.
                final PackagesConfig.App final_target = target;

                if (downloadListener != null) {

                    if (loadListener != null) {

                        FLog.d("startLazyDownload", "app: " + JSON.toJSONString(target));

                        loadListener.onStart(target);

                        DownloadManager.getInstance().download(new LazyDownloadListener(downloadListener) {
                            @Override
                            public void onDownloadError(String url, int errorCode, String errorMsg) {
                                // The superclass handles the error first; the load listener then
                                // gets a null response.
                                super.onDownloadError(url, errorCode, errorMsg);

                                if (loadListener != null) {
                                    FLog.d("lazyLoadResource", "load_fail url: %s", request.url);
                                    loadListener.onFinish(final_target, null);
                                }
                            }

                            @Override
                            public void onDownloadFinish(String url, String tmpFile) {
                                super.onDownloadFinish(url, tmpFile);

                                try {
                                    if (loadListener != null) {
                                        // Retried with load_async true, so a failure here can't
                                        // start another download.
                                        FCacheResourceResponse response = loadAppResource(final_target, request, loadListener, true);
                                        FLog.d("lazyLoadResource", "load_%s url: %s", response != null ? "success" : "fail", request.url);
                                        loadListener.onFinish(final_target, response);
                                    }
                                } catch (LazyDownloadException e) {}
                            }
                        });
                    }

                    // Tells the caller the result will arrive later through the load listener.
                    throw new LazyDownloadException(downloadListener.getUrl());
                }
            }

        } catch (LazyDownloadException e) {
            throw e;
        } catch (Exception e) {
            FLog.e("load_failed", e.getMessage(), e);
        }
        return loadResponse;
    }

    private FCacheResourceResponse loadPackageAppResource(PackagesConfig.App app, FCacheRequest request, OnLoadListener loadListener)
            throws FileNotFoundException {

        FCacheResourceResponse response = null;
        String appName = app.n;
        String v = getAppPackageVersion(app);

        String path = Uri.parse(request.url).getPath();
        if (path != null && !path.startsWith("/")) {
            path = "/" + path;
        }

        File localRoot = new File(FCacheEnvironment.getLocalRootPath(), String.format("apps/%s/%s", appName, v));
        if (localRoot.exists()) {

            File abcJson = new File(localRoot, "abc.json");

            if (abcJson.exists()) {

                // Parsed once and then taken from jsonCache; a changed abc.json at the same path
                // isn't reread while its entry remains cached.
                JSONObject abcJsonObj = jsonCache.get(abcJson.getAbsolutePath());
                if (abcJsonObj == null) {
                    abcJsonObj = JSON.parseObject(FileUtil.getText(abcJson.getAbsolutePath()));
                    jsonCache.put(abcJson.getAbsolutePath(), abcJsonObj);
                }

                JSONObject cache = abcJsonObj.getJSONObject("cache");
                if (cache != null && cache.containsKey(path)) {
                    String cacheName = cache.getString(path);
                    File localRealFile = new File(localRoot, cacheName);
                    if (localRealFile.exists()) {
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(localRealFile.getAbsolutePath());
                        response = new FCacheResourceResponse();
                        response.setInputStream(new FileInputStream(localRealFile));
                        response.setMimeType(mimeTypes.get(fileExtension));
                        FLog.d("loadResourceByAppPackage", "n: %s, v: %s, url: %s", appName, v, request.url);
                    } else {

                        FLog.e("loadResource", "localRealFile not exist: %s", localRealFile.getAbsoluteFile());
                    }
                }

            } else {
                // A version directory without abc.json can't be used, so the whole directory is
                // deleted and the listener gets FCACHE_NOT_FOUND_ABCJSON_ERROR.
                FLog.e("loadResource", abcJson.getAbsolutePath() + " not exist");
                FileUtil.delete(localRoot);
                if (loadListener != null) {
                    FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR;
                    loadListener.onError(errorType.errorCode, errorType.errorMsg);
                }
            }
        }
        return response;
    }

    private FCacheResourceResponse loadFileCacheResource(PackagesConfig.App app, FCacheRequest request, OnLoadListener loadListener)
            throws FileNotFoundException {

        FCacheResourceResponse response = null;
        String path = request.url;
        String appName = app.n;
        String v = getAppPackageVersion(app);

        File localRoot = new File(FCacheEnvironment.getLocalRootPath(), String.format("fcaches/%s/%s", appName, v));
        if (localRoot.exists()) {

            File abcJson = new File(localRoot, "abc.json");

            if (abcJson.exists()) {

                JSONObject abcJsonObj = jsonCache.get(abcJson.getAbsolutePath());
                if (abcJsonObj == null) {
                    abcJsonObj = JSON.parseObject(FileUtil.getText(abcJson.getAbsolutePath()));
                    // Map keys are normalized once, before caching, to drop a leading "/",
                    // matching cacheName below, which is stripped the same way: "/js/a.js" becomes
                    // "js/a.js". Renamed keys are collected in newMap and added after the loop, so
                    // the map changes during iteration only through the iterator.
                    JSONObject map = abcJsonObj.getJSONObject("map");
                    if (map != null) {
                        JSONObject newMap = new JSONObject();
                        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
                            String key = iterator.next();
                            if (key.startsWith("/")) {
                                Object value = map.get(key);
                                String newKey = key.substring(1);
                                iterator.remove();
                                newMap.put(newKey, value);
                            }
                        }
                        map.putAll(newMap);
                    }
                    jsonCache.put(abcJson.getAbsolutePath(), abcJsonObj);
                }

                String prefix = abcJsonObj.getString("prefix");

                // indexOf throws on a null prefix; loadAppResource catches and logs that.
                int prefixPos = path.indexOf(prefix);
                if (prefixPos >= 0) {
                    String cacheName = path.substring(prefixPos + prefix.length());

                    if (cacheName.startsWith("/")) {
                        cacheName = cacheName.substring(1);
                    }

                    File localRealFile = new File(localRoot, cacheName);

                    // Canonical containment check, so ".." segments in the URL can't reach files
                    // outside the version directory.
                    if (!isInsideDirectory(localRoot, localRealFile)) {
                        FLog.e("loadResourceByFileCache", "path outside package: %s", path);
                        return null;
                    }

                    if (localRealFile.exists()) {
                        response = new FCacheResourceResponse();
                        response.setInputStream(new FileInputStream(localRealFile));
                        FLog.d("loadResourceByFileCache", "n: %s, v: %s, url: %s", appName, v, path);
                    }

                    JSONObject map = abcJsonObj.getJSONObject("map");

                    if (map != null) {
                        JSONObject resJsonObj = map.getJSONObject(cacheName);
                        if (resJsonObj != null) {
                            String ct = resJsonObj.getString("content-type");

                            if (ct != null) {

                                // Example: "text/html; charset=utf-8" splits into MIME type
                                // "text/html" and encoding "utf-8", with a trailing ";" dropped
                                // from each. charsetIndex > 0 means a type that starts with
                                // "charset=" is taken whole as the MIME type.
                                int charsetIndex = ct.indexOf("charset=");
                                if (charsetIndex > 0) {
                                    String encoding = ct.substring(charsetIndex + "charset=".length()).trim();
                                    ct = ct.substring(0, charsetIndex).trim();

                                    if (encoding.endsWith(";")) {
                                        encoding = encoding.substring(0, encoding.length()-1);
                                    }

                                    if (ct.endsWith(";")) {
                                        ct = ct.substring(0, ct.length()-1);
                                    }

                                    response.setMimeType(ct);
                                    response.setEncoding(encoding);

                                } else {
                                    response.setMimeType(ct);
                                }
                            }

                            // Every field of the map entry, content-type included, becomes a
                            // response header.
                            Map<String, String> headers = new HashMap<>(resJsonObj.size());
                            for (String key : resJsonObj.keySet()) {
                                headers.put(key, resJsonObj.getString(key));
                            }

                            response.setHeaders(headers);
                        }
                    }
                }

            } else {
                FLog.e("loadResourceByFileCache", abcJson.getAbsolutePath() + " not exist");
                FileUtil.delete(localRoot);
                if (loadListener != null) {
                    FCacheError.ErrorType errorType = FCacheError.ErrorType.FCACHE_NOT_FOUND_ABCJSON_ERROR;
                    loadListener.onError(errorType.errorCode, errorType.errorMsg);
                }
            }
        }

        return response;
    }

    /**
     * True when file is root itself or lies under it. Canonical paths are compared, so ".." and
     * symlinks are resolved first. Appending the separator keeps a sibling such as "1.10" from
     * matching root "1.1". Resolution errors count as outside.
     */
    private static boolean isInsideDirectory(File root, File file) {
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(rootPath) || filePath.startsWith(rootPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queues a background download unless the needed version already exists; a Wi-Fi-only setting
     * is ignored.
     */
    private void downloadPackage(PackagesConfig.App target) {

        final FCacheDownloadListener downloadListener = newDownloadListener(target, true);
        if (downloadListener != null) {
            DownloadManager.getInstance().download(downloadListener);
        }
    }

    /**
     * Builds the download listener for the version the target needs, or returns null when that
     * version is already unpacked. An appMatch whose app-version range includes the running app
     * overrides v, minv and md5. A PatchDownloadListener is used when a local version exists and
     * passes both VersionCompare checks against minv and the target version; otherwise a
     * PackageDownloadListener. Both get maxVersion, which is null when nothing is on disk.
     */
    public FCacheDownloadListener newDownloadListener(PackagesConfig.App target, boolean ignoreWifiFlag) {
        FCacheDownloadListener downloadListener = null;

        boolean isWifiDownload = target.flag != null && TextUtils.equals("wifi", target.flag.updateNet);
        // Deferred only for Wi-Fi-only apps, and only when the caller doesn't ask to ignore that.
        boolean delayedDownload = isWifiDownload && !ignoreWifiFlag;
        int priority = target.flag != null ? target.flag.priority : 10;

        String name = target.n;
        String toV = target.v;
        String fromV = target.minv;
        String md5 = target.md5;
        int type = target.type;

        String maxVersion = getMaxVersion(name, type);

        if (target.appMatch != null && betweenVersions(target.appMatch.appv)) {
            toV = target.appMatch.v;
            fromV = target.appMatch.minv;
            md5 = target.appMatch.md5;
        }

        // Checked against toV after the appMatch override, so an already unpacked matching version
        // yields null.
        if (!hasPackageVersion(name, toV, target.type)) {

            String configTag = configManager.getMasterConfig().t;

            VersionCompare versionCompare = new VersionCompare();

            if (maxVersion != null && versionCompare.d(maxVersion, fromV) && versionCompare.e(maxVersion, toV)) {
                downloadListener = new PatchDownloadListener(configTag, name, maxVersion, toV, delayedDownload, priority, md5, type);
            } else {
                downloadListener = new PackageDownloadListener(configTag, name, maxVersion, toV, delayedDownload, priority, md5, type);
            }

        }

        return downloadListener;
    }

    /**
     * MD5 of the archive "<v>.zip" kept next to the unpacked version, or null if that archive
     * doesn't exist. Uses target.v directly, without the appMatch override.
     */
    public static String getPackageMd5(PackagesConfig.App target) {
        String name = target.n;
        String v = target.v;
        int targetType = target.type;

        String nn = null;

        if (targetType == PackagesConfig.PackageType.PACKAGE_APP) {
            nn = "apps";
        } else {
            nn = "fcaches";
        }

        File file = new File(FCacheEnvironment.getLocalRootPath(), String.format("%s/%s/%s.zip", nn, name, v));
        if (file.exists()) {
            return FileUtil.getFileMD5(file.getAbsolutePath());
        }
        return null;
    }

    /**
     * Walks the subdirectories of "apps/<name>" or "fcaches/<name>" and replaces the current pick
     * with a child's name whenever versionCompare.e(current, child) is true. Plain files such as
     * the ".zip" archives are skipped. Returns null when the directory is missing or has no
     * subdirectory.
     */
    public static String getMaxVersion(String name, int packageType) {
        String maxVersion = null;

        String nn = name;
        if (packageType == PackagesConfig.PackageType.PACKAGE_APP) {
            nn = "apps";
        } else {
            nn = "fcaches";
        }

        File localRoot = new File(FCacheEnvironment.getLocalRootPath(), String.format("%s/%s", nn, name));
        File[] localRootChildren = localRoot.listFiles();
        VersionCompare versionCompare = new VersionCompare();

        for (int i = 0; localRootChildren != null && i<localRootChildren.length; i++) {
            File child = localRootChildren[i];
            if (!child.isFile()) {
                if (maxVersion == null) {
                    maxVersion = child.getName();
                } else {
                    if (versionCompare.e(maxVersion, child.getName())) {
                        maxVersion = child.getName();
                    }
                }
            }
        }

        return maxVersion;
    }

    /**
     * Checks the running app's version against the bounds targetAppv[0] and targetAppv[1], where
     * "*" leaves that bound open and only the other one is tested. The list needs at least two
     * entries; a null list never matches.
     */
    public static boolean betweenVersions(List<String> targetAppv) {
        boolean match = false;

        if (targetAppv != null) {
            VersionCompare versionCompare = new VersionCompare();
            String appv = getAppVersion(FCacheEnvironment.getContext());
            String start = targetAppv.get(0);
            String end = targetAppv.get(1);

            if (start.equals("*")) {
                match = versionCompare.f(appv, end);
            } else if (end.equals("*")) {
                match = versionCompare.d(appv, start);
            } else {
                match = versionCompare.d(appv, start) && versionCompare.f(appv, end);
            }
        }
        return match;
    }

    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            String[] appVersions = appVersion.split("\\.");
            if (appVersions.length > 3) {
                appVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            FLog.w("getAppVersion", e.getMessage(), e);
        } catch (Exception e) {
            FLog.w("getAppVersion", e.getMessage(), e);
        }
        return appVersion;
    }

    /**
     * Describes the unpacked version directory as a JSON tree; a missing directory gives only its
     * name.
     */
    public static JSONObject getPackageDirectoryStructure(String name, String v, int packageType) {
        String nn = name;
        if (packageType == PackagesConfig.PackageType.PACKAGE_APP) {
            nn = "apps";
        } else {
            nn = "fcaches";
        }
        return getDirectoryStructure(
                new File(FCacheEnvironment.getLocalRootPath(), String.format("%s/%s/%s", nn, name, v)));
    }

    /**
     * Builds {"name", "subdir"} nodes recursively. Files get only "name"; directories get an array
     * of their children in listFiles order, which isn't guaranteed to be sorted.
     */
    private static JSONObject getDirectoryStructure(File directory) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", directory.getName());

        if (directory.isDirectory()) {
            JSONArray subdirectories = new JSONArray();
            File[] files = directory.listFiles();

            for (int i = 0; files != null && i < files.length; i++) {
                subdirectories.add(getDirectoryStructure(files[i]));
            }
            jsonObject.put("subdir", subdirectories);
        }

        return jsonObject;
    }

    /**
     * Deletes local packages that the package config doesn't list and, for listed ones, every
     * version directory and its ".zip" except the one kept. The kept version is
     * getAppPackageVersion of the last config entry with that n or, if that directory is absent,
     * the local max version. Entries match by n only, whether the directory is under "apps" or
     * "fcaches". Any failure stops the sweep and is logged.
     */
    public void removeInvalidPackages() {
        try {
            PackagesConfig packagesConfig = configManager.getPackagesConfig();
            String[] roots = new String[] {"apps", "fcaches"};

            for (String root : roots) {
                File rootPath = new File(FCacheEnvironment.getLocalRootPath(), root);
                File[] localApps = rootPath.listFiles();

                for (int i = 0; localApps != null && i<localApps.length; i++) {
                    File localApp = localApps[i];

                    if (localApp.isDirectory()) {
                        String app = localApp.getName();
                        String existedPackageV = null;

                        if (packagesConfig.apps != null) {
                            for (PackagesConfig.App configApp : packagesConfig.apps) {
                                if (TextUtils.equals(app, configApp.n)) {
                                    existedPackageV = getAppPackageVersion(configApp);
                                }
                            }
                        }

                        // No matching config entry, or a null apps list, means every version of
                        // this package is deleted.
                        if (existedPackageV == null) {
                            FLog.d("removeInvalidPackages", "应用不在总控，全版本删除：" + localApp);
                            FileUtil.delete(localApp);

                        } else {
                            if (!new File(localApp, existedPackageV).exists()) {
                                existedPackageV = getMaxVersion(app, root.equals("apps") ? PackagesConfig.PackageType.PACKAGE_APP: PackagesConfig.PackageType.FILE_CACHE);
                            }

                            File[] appVersions = localApp.listFiles();
                            // Nothing is deleted when no version to keep could be found.
                            if (existedPackageV != null && appVersions != null) {
                                for (File appVersion : appVersions) {
                                    if (appVersion.isDirectory()) {
                                        if (!TextUtils.equals(appVersion.getName(), existedPackageV)) {
                                            FileUtil.delete(appVersion);
                                            FileUtil.delete(appVersion.getAbsolutePath() + ".zip");
                                            FLog.d("removeInvalidPackages", "版本过期，删除：" + appVersion);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Throwable t) {
            FLog.e("removeInvalidPackages", t.getMessage());
        }
    }

    /**
     * A URL counts as combo only when the "combo_switch1" setting is on (true by default), the URL
     * contains "_fli_mod=true" after its first character, and its host appears in the JSON array
     * "combo_hosts". Any error, such as invalid JSON, gives false.
     */
    private boolean isComboUrl(String url) {
        try {
            if (TripConfigCenter.getInstance().getBoolean("fcache", "combo_switch1", true)) {
                if (url.indexOf("_fli_mod=true") > 0) {

                    Uri uri = Uri.parse(url);
                    String comboHostsStr = TripConfigCenter.getInstance().getString(
                            "fcache",
                            "combo_hosts",
                            "[\"assets.example\",\"staging.assets.example\"]"
                    );

                    JSONArray comboHostsArr = JSONArray.parseArray(comboHostsStr);

                    if (comboHostsArr.contains(uri.getHost())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            FLog.e("isComboUrl", url, e);
        }
        return false;
    }

    // Drops a trailing query (unless it directly follows a combo "??") and the scheme, then hashes the rest.
    private String toCacheKey(String uri) {

        int queryPos = uri.lastIndexOf("?");

        if (queryPos > 0 && uri.charAt(queryPos-1) != '?') {
            uri = uri.substring(0, queryPos);
        }

        int protocolPos = uri.indexOf("//");
        if (protocolPos > 0) {
            uri = uri.substring(protocolPos, uri.length());
        }

        return SignWorker.digestHex(uri).toLowerCase();
    }

    /**
     * The version to use for app: its v, replaced by appMatch.v when the running app version falls
     * within appMatch's range. Every package directory lookup goes through this, so it has to
     * agree with the version newDownloadListener downloads.
     */
    public static String getAppPackageVersion(PackagesConfig.App app) {
        String v = app.v;

        if (app.appMatch != null && betweenVersions(app.appMatch.appv)) {
            v = app.appMatch.v;
        }

        return v;
    }
}
