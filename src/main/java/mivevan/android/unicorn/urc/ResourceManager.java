/*
 * Keeps three disk caches, for web pages, CDN assets and per-page manifests, and runs downloads
 * that fill them before they are needed. A page's manifest sets its type (ssr, csr or other),
 * cache key, lifetime, and which linked pages, CDN files and data to fetch; it comes from disk,
 * from ConfigManager, or from a download through buildManifestUrl. The checkManifestWith* methods
 * are called at page lifecycle points and schedule work on a shared executor. Router prefetches,
 * OnCreate adds network intercepts and refreshes the manifest, OnResume does idle downloads, and
 * OnDestroy cleans up and refreshes by policy. getCacheObject returns stored pages and files to
 * callers. Registered as a network interceptor, the class also scans chosen API responses for page
 * URLs to download next.
 */
package mivevan.android.unicorn.urc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.logger.AppLogger;
import mivevan.android.mtop.prefetch.TripPrefetcher;
import mivevan.android.uniapi.UniApi;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;

/**
 * Singleton reached through getInstance. Work from lifecycle calls, download callbacks and network
 * callbacks runs on executor or on delayed executors, so methods here can run on several threads
 * at once.
 */
public class ResourceManager implements Interceptor {

    /**
     * One static, unbounded pool shared by HTML scans, lifecycle checks, next-page downloads and
     * combo lookups. Threads are created as needed, so a burst of tasks is not queued behind a
     * fixed limit.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private AppLogger logger = URCLogger.getLogger();
    /**
     * Each cache holds two values per key. Slot 0 is the body and slot 1 is a JSON string. For
     * html and cdn entries slot 1 holds the response headers, and page downloads add maxAge and
     * createTime to them, which readCache uses to expire the entry.
     */
    private DiskLruCache htmlCache; //存放ssr、csr页面
    private DiskLruCache cdnCache; //存放cdn资源
    /**
     * Slot 0 holds the manifest body. Slot 1 holds a config JSON whose cacheUrls map (ssrKey to
     * page URL) is kept by addCacheUrl, and every rewrite of the body through writeCacheEntry
     * resets it to "{}".
     */
    private DiskLruCache manifestCache; //存放manifest配置
    /**
     * Field initializers run before the constructor body, so this directory is set when the caches
     * are opened under it; clearAll deletes this whole directory.
     */
    private File cacheDir = new File(StaticContext.getContext().getCacheDir(), "urc");
    /**
     * Maps an API name, which is the intercept URL cut at its first '/', to its rule. intercept
     * reads it on network threads while lifecycle tasks on executor add and remove entries, so it
     * must be a concurrent map.
     */
    private Map<String, CacheManifest.DataIntercept> mtopIntercepts = new ConcurrentHashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile ResourceManager instance;

    private ResourceManager() {
        // The caps are byte counts: 50*1024*1024L is 52,428,800 bytes for pages, with three and
        // one fifth times that for CDN files and one fifth for manifests. If an open throws, the
        // error is logged and construction still completes, and any cache not yet opened stays
        // null.
        try {
            int appVersion = VersionUtils.getVersionCode(StaticContext.getContext());
            htmlCache = DiskLruCache.open(new File(cacheDir, "html"), appVersion, 2, 50*1024*1024L);
            cdnCache = DiskLruCache.open(new File(cacheDir, "cdn"), appVersion, 2, 150*1024*1024L);
            manifestCache = DiskLruCache.open(new File(cacheDir, "manifest"), appVersion, 2, 10*1024*1024L);

            // Must come after the three opens, because it writes built-in entries into all of
            // them.
            loadBuiltinCache();
        } catch (Exception e) {
            logger.logError("resource", "DiskLruCache init", e);
        }
    }

    /**
     * Two lookups. When the manifest's first keyArgs entry is "*", it searches the page URLs
     * recorded under this page's manifest key for one whose parameters match the request.
     * Otherwise, or when nothing matches, it falls back to the key built from the URL and the
     * manifest.
     */
    private CacheObject findSsrCache(String url, CacheManifest manifest) {
        final String manifestKey = UrlKey.generateKey(url, true);

        Uri uri = Uri.parse(url);
        // keyArgs为*时，在已缓存的url中查找参数匹配的缓存
        if (manifest.keyArgs != null && manifest.keyArgs.size()>0 && manifest.keyArgs.get(0).equals("*")) {
            String manifestCache = readManifestConfig(manifestKey);
            if (!TextUtils.isEmpty(manifestCache)) {
                JSONObject cacheJson = JSON.parseObject(manifestCache);
                JSONObject cacheUrls = cacheJson.getJSONObject("cacheUrls");
                if (cacheUrls != null) {
                    for (String cacheKey : cacheUrls.keySet()) {
                        Uri cacheUri = Uri.parse(cacheUrls.getString(cacheKey));
                        // A recorded URL matches only when host and path are equal and its
                        // parameter names are a subset of the request's with equal values. For
                        // example, a request with ?city=1&from=a matches a recorded ?city=1, but
                        // not ?city=2 or ?city=1&day=3.
                        if (TextUtils.equals(uri.getHost(), cacheUri.getHost())
                                && TextUtils.equals(uri.getPath(), cacheUri.getPath())
                                && uri.getQueryParameterNames().containsAll(cacheUri.getQueryParameterNames())) {
                            boolean isMatch = true;
                            for (String name : cacheUri.getQueryParameterNames()) {
                                // 参数值不相等就终止匹配
                                if (!TextUtils.equals(uri.getQueryParameter(name), cacheUri.getQueryParameter(name))) {
                                    isMatch = false;
                                    logger.debug("resource", "loadSSRCache 参数不匹配，%s %s(uri=%s, cache=%s)",
                                            cacheKey, name, uri.getQueryParameter(name), cacheUri.getQueryParameter(name));
                                    break;
                                }
                            }
                            // A full match that is stale is skipped, and the loop goes on to the
                            // next recorded URL rather than ending.
                            if (isMatch && !isCacheStale(manifest, cacheKey)) {
                                logger.debug("resource", "loadSSRCache 参数全匹配，%s=%s", cacheKey, url);
                                CacheObject cacheObject = readCache(htmlCache, cacheKey, url);
                                // On a hit the config JSON is written back through
                                // updateManifestConfig before the object is returned.
                                cacheJson.remove(cacheKey);
                                updateManifestConfig(manifestKey, cacheJson.toJSONString());
                                return cacheObject;
                            }
                        }
                    }
                }
            }
        }

        // 按ssrKey查找缓存
        final String ssrKey = UrlKey.generateKey(url, manifest, true);
        // Fallback key, built the same way downloadSsrPage writes it. isCacheStale runs first, so
        // an entry past maxAge, or one stored for another city when lbsChange is set, is not read.
        if (!isCacheStale(manifest, ssrKey)) {
            return readCache(htmlCache, ssrKey, url);
        }
        // null is a miss; getCacheObject passes it on to its caller.
        return null;
    }

    // 根据manifest的cachePolicy判断是否使用缓存，命中缓存时按策略更新缓存
    private boolean checkCachePolicy(String dataSource, CacheManifest manifest, String pageUrl) {
        if ("getCache".equals(dataSource)) {
            switch (manifest.cachePolicy) {
                case 1:
                    return true;
                case 2: {
                    String networkType = H5Utils.getNetworkType(StaticContext.getContext());
                    return "fail".equals(networkType);
                }
                default:
                    return true;
            }
        } else if ("hitCache".equals(dataSource)) {
            switch (manifest.cachePolicy) {
                case 4: {
                    // The one-second delay keeps the forced download off the caller's path;
                    // getCacheObject returns its cached object right after this call, and the
                    // download then replaces the entry for the next visit.
                    CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS)
                            .execute(new Runnable() {
                                @Override
                                public void run() {
                                    dispatchDownload(pageUrl, manifest, true, true, "");
                                }
                            });
                    break;
                }
                default:
                    break;
            }
        } else if ("pageLeave".equals(dataSource)) {
            switch (manifest.cachePolicy) {
                case 5:
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Decides whether a downloaded response may be stored. Keys are looked up exactly, so only the
     * spellings Cache-Control and cache-control are seen. The value is lowercased first, so
     * "Public, Max-Age=0" is refused while "max-age=600" is accepted. A null map, or one without
     * either header, allows storing.
     */
    private boolean checkCacheControl(Map headerMap) {
        // A bxpunish header equal to "1" refuses storage before Cache-Control is looked at.
        if (headerMap != null && "1".equals(headerMap.get("bxpunish"))) {
            logger.debug("resource", "checkCacheControl bxpunish=1");
            return false;
        }
        if (headerMap != null && (headerMap.containsKey("Cache-Control") || headerMap.containsKey("cache-control"))) {
            String cacheControl = null;
            if (headerMap.containsKey("Cache-Control")) {
                cacheControl = (String) headerMap.get("Cache-Control");
            } else {
                cacheControl = (String) headerMap.get("cache-control");
            }
            if (cacheControl != null) {
                cacheControl = cacheControl.toLowerCase();
                if (cacheControl.contains("no-cache")
                        || cacheControl.contains("no-store")
                        || cacheControl.contains("private")
                        || cacheControl.contains("max-age=0")) {
                    logger.debug("resource", "checkCacheControl cache-control=%s", cacheControl);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The manifest flag must allow prefetch, and then any one of the page blacklist,
     * _fli_use_stream or _fli_no_prefetch set on the URL refuses it. For example, a URL ending
     * ?_fli_no_prefetch=true returns false even when the manifest allows prefetch.
     */
    public static boolean allowPagePrefetch(CacheManifest manifest, String pageUrl) {
        if (!manifest.allowPagePrefetch) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        if (ConfigManager.getInstance().isPrefetchBlackList(pageUrl)
                || UriUtils.getBooleanQueryParameter(uri, "_use_stream", false)
                || UriUtils.getBooleanQueryParameter(uri, "_fli_no_prefetch", false)) {
            return false;
        }
        return true;
    }

    /**
     * An http or https argument is a page URL: a manifest URL from ConfigManager wins, and
     * otherwise one is derived from the page URL. Any other argument, such as an spm segment or a
     * virtual page path, is placed into a fixed template.
     */
    public static String buildManifestUrl(String pageUrl) {
        if (pageUrl.startsWith("http")) {
            String manifestUrl = ConfigManager.getInstance().getManifestUrl(pageUrl);
            if (!TextUtils.isEmpty(manifestUrl)) {
                return manifestUrl;
            }
            // Clearing query and fragment makes every variant of a page, for example ?id=1 and
            // ?id=2, map to the same manifest URL.
            Uri clearQueryUri = Uri.parse(pageUrl).buildUpon().clearQuery().fragment("").build();
            String pageUrlWithoutQuery = clearQueryUri.toString();
            // A path with no file extension is treated as a directory, so .../detail becomes
            // .../detail/index.html.fmanifest.json. A path with one, such as .../detail.html,
            // becomes .../detail.html.fmanifest.html.
            if (TextUtils.isEmpty(UrlUtil.getFileExtensionFromUrl(pageUrlWithoutQuery))) {
                if (!pageUrlWithoutQuery.endsWith("/")) {
                    pageUrlWithoutQuery = pageUrlWithoutQuery + "/";
                }
                pageUrlWithoutQuery += "index.html.fmanifest.json";
            } else {
                pageUrlWithoutQuery += ".fmanifest.html";
            }
            return pageUrlWithoutQuery;
        }

        // Any non-release environment selects "wapa" in the host and release selects "m". The app
        // name comes from the urcAppName metadata, with the fixed fallback below when it is empty.
        boolean isWapEnv = UniApi.getEnv().getEnvironment() != EnvConstant.RELEASE;
        String scheme = isWapEnv ? "wapa" : "m";
        String appName = MetaData.getMetaValue("urcAppName");
        if (TextUtils.isEmpty(appName)) {
            appName = "zenvelix"; // 默认是fliggy
        }

        String result = String.format("https://market.%s.taobao.com/app/urc/rx-%s-manifest/pages/%s/index.html.fmanifest.json",
                scheme, appName, pageUrl);
        return result;
    }

    /**
     * Builds the same template as buildManifestUrl but without the manifest suffix, dropping one
     * leading slash, so "/home/main" ends in .../pages/home/main. checkManifestWithFlutter uses
     * this URL as if it were a page URL.
     */
    public static String buildVirtualFlutterUrl(String urcUrl) {
        boolean isWapEnv = UniApi.getEnv().getEnvironment() != EnvConstant.RELEASE;
        String scheme = isWapEnv ? "wapa" : "m";
        String appName = MetaData.getMetaValue("urcAppName");
        if (TextUtils.isEmpty(appName)) {
            appName = "zenvelix"; // 默认是fliggy
        }
        if (urcUrl.startsWith("/")) {
            urcUrl = urcUrl.substring(1);
        }
        String result = String.format("https://market.%s.taobao.com/app/urc/rx-%s-manifest/pages/%s",
                scheme, appName, urcUrl);
        return result;
    }

    /**
     * Fetches one CDN file into cdnCache unless it is blacklisted, already stored or in flight
     * elsewhere. The key is the lowercased signature of the full URL, derived the same way in
     * getCDNCache and saveCDNCache, so all three refer to the same entry.
     */
    private void downloadCDNFile(String url) {
        if (ConfigManager.getInstance().isUrlBlacklist(url)) {
            logger.debug("resource", "downloadCDNFile 命中全局黑名单：" + url);
            return;
        }

        // Combo URLs are handled piece by piece by loadComboCache, which stores each piece through
        // saveCDNCache. Its return value is unused here, and it runs on the calling thread,
        // blocking until its lookups and batch downloads finish.
        if (ConfigManager.getInstance().enableComboCache() && ConfigManager.getInstance().isComboUrl(url)) {
            loadComboCache(url);
            return;
        }

        final String key = SignWorker.sign(url).toLowerCase();
        try {
            // A stored entry of any age ends the call, so a CDN file is not downloaded again here
            // once it is in cdnCache. A read error only logs and falls through to the download.
            DiskLruCache.Snapshot cache = cdnCache.get(key);
            if (cache != null) {
                logger.debug("resource", "downloadCDNFile 已缓存，key=%s, url=%s", key, url);
                return;
            }
        } catch (Exception e) {
           logger.debug("resource", e.getMessage(), e);
        }

        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(url, key, false);
        CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(request);
        // On a null future nothing is scheduled and nothing is written.
        if (completableFuture == null) {
            return;
        }
        // Runs when the download completes. A null response or body, or a refusal from
        // checkCacheControl, leaves the cache untouched. The headers are stored as JSON in slot 1
        // for readCache and loadComboCache.
        completableFuture.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
            @Override
            public void accept(DownloadManager.DownloadResponse response) {
                if (response != null && response.data != null) {
                    if (checkCacheControl(response.headers)) {
                        writeCacheEntry(cdnCache, key, response.data, JSON.toJSONString(response.headers).getBytes());
                    }
                }
            }
        });
    }

    /**
     * Downloads a client-rendered page into htmlCache when forced or when its entry is stale. When
     * useParseHtml is set, it then fetches the manifest's offline resources and scans the HTML for
     * CDN files.
     */
    private void downloadCsrPage(String url, CacheManifest manifest, boolean forceDownload, boolean useParseHtml, String from) {
        if (ConfigManager.getInstance().isPageBlackList(url)) {
            logger.debug("resource", "downloadCSRHTML 命中全局黑名单：" + url);
            return;
        }
        final String key = UrlKey.generateKey(url, manifest, true);
        // A non-null result from isDownloading for this key ends the call, so prefetch, linkPages
        // and lifecycle triggers arriving together start only one download.
        Object result = DownloadManager.getInstance().isDownloading(key);
        if (result != null) {
            logger.debug("resource", "downloadCSRHTML 正在下载中，%s=%s", key, url);
            return;
        }

        if (forceDownload || isCacheStale(manifest, key)) {
            // The request goes to the stripped URL, but the key was built from the original url.
            // For example, ?id=7&spm=a with spm ignored fetches ?id=7. _fli_preload_from is
            // appended after stripping, so the server sees it but it has no effect on the key.
            String pageUrl = stripIgnoredArgs(url, manifest);
            if (!TextUtils.isEmpty(from)) {
                pageUrl = Uri.parse(pageUrl).buildUpon()
                        .appendQueryParameter("_fli_preload_from", from)
                        .build().toString();
            }

            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(pageUrl, key, true);
            CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(request);
            if (completableFuture == null) {
                return;
            }
            completableFuture.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
                @Override
                public void accept(DownloadManager.DownloadResponse response) {
                    if (response != null && response.data != null) {
                        // The stored headers gain maxAge and createTime, and readCache treats
                        // createTime + maxAge*1000 ms as the expiry. With maxAge 300 and
                        // createTime T, the entry expires at T+300000. The headers map from the
                        // response must accept these puts.
                        response.headers.put("maxAge", String.valueOf(manifest.maxAge));
                        response.headers.put("createTime", String.valueOf(System.currentTimeMillis()));
                        if (checkCacheControl(response.headers)) {
                            writeCacheEntry(htmlCache, key, response.data, JSON.toJSONString(response.headers).getBytes());
                        }
                        // Offline resources are requested first. The regex scan of the body runs
                        // on executor, so a large page is not parsed on the download callback
                        // thread.
                        if (useParseHtml) {
                            if (manifest.offlineResources != null) {
                                for (String cdnUrl : manifest.offlineResources) {
                                    downloadCDNFile(cdnUrl);
                                }
                            }
                            CompletableFuture.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    parseHtmlResources(manifest, new String(response.data));
                                }
                            }, executor);
                        }
                    }
                }
            });
            return;
        }
        logger.debug("resource", "downloadCSRHTML 已缓存，%s=%s", key, url);
    }

    /**
     * Like downloadCsrPage, plus four steps: it tags the request with the current spm, records the
     * city code when lbsChange is set, lists the stored key in the page's cacheUrls, and sends a
     * broadcast for the titan source.
     */
    private void downloadSsrPage(String url, CacheManifest manifest, boolean forceDownload, boolean useParseHtml, String from) {
        if (ConfigManager.getInstance().isPageBlackList(url)) {
            logger.debug("resource", "downloadSSRHTML 命中全局黑名单, url=%s", url);
            return;
        }
        final String ssrKey = UrlKey.generateKey(url, manifest, true);
        Object result = DownloadManager.getInstance().isDownloading(ssrKey);
        if (result != null) {
            logger.debug("resource", "downloadSSRHTML 正在下载中，ssrKey=%s, url=%s", ssrKey, url);
            return;
        }

        if (forceDownload || isCacheStale(manifest, ssrKey)) {
            final String pageUrl = stripIgnoredArgs(url, manifest);
            // The tracker's spm is cut to its first two segments, so "a.b.c.d" becomes "a.b". Only
            // in this branch is url rebuilt from the stripped pageUrl. _fli_preload_from is then
            // appended to whichever url results.
            String autoPreloadSpm = UniApi.getTracker().getTrackContext().getSpmCnt();
            if (!TextUtils.isEmpty(autoPreloadSpm)) {
                String[] spmValue = autoPreloadSpm.split("\\.");
                if (spmValue.length>2) {
                    autoPreloadSpm = spmValue[0] + "." + spmValue[1];
                }
                url = Uri.parse(pageUrl).buildUpon()
                        .appendQueryParameter("_fl_auto_preload_spm", autoPreloadSpm)
                        .build().toString();
            }
            if (!TextUtils.isEmpty(from)) {
                url = Uri.parse(url).buildUpon()
                        .appendQueryParameter("_fli_preload_from", from)
                        .build().toString();
            }

            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(url, ssrKey, true);
            CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(request);
            if (completableFuture == null) {
                logger.debug("resource", "downloadSSRHTML completableFuture == null, ssrKey=%s, url=%s", ssrKey, url);
                return;
            }
            completableFuture.thenAccept(new Consumer<DownloadManager.DownloadResponse>() {
                @Override
                public void accept(DownloadManager.DownloadResponse response) {
                    if (response != null && response.data != null) {
                        response.headers.put("maxAge", String.valueOf(manifest.maxAge));
                        response.headers.put("createTime", String.valueOf(System.currentTimeMillis()));

                        // 保存lbs改变时的cityCode
                        if (manifest != null && manifest.ssrConfig != null && manifest.ssrConfig.getBooleanValue("lbsChange")) {
                            LocationVO locationVO = LocationManager.getInstance().getLocation();
                            if (locationVO != null) {
                                String cityCode = locationVO.getCityCode();
                                response.headers.put("cityCode", cityCode);
                            }
                        }

                        // Only after a write is allowed, ssrKey and pageUrl are added to the
                        // cacheUrls list under the page's manifest key. findSsrCache's "*" search
                        // and deleteCache walk that list.
                        if (checkCacheControl(response.headers)) {
                            writeCacheEntry(htmlCache, ssrKey, response.data, JSON.toJSONString(response.headers).getBytes());
                            String manifestKey = UrlKey.generateKey(pageUrl, true);
                            addCacheUrl(manifestKey, ssrKey, pageUrl);
                        }

                        // For the titan source, a local broadcast carries request.url, the URL
                        // actually fetched with its added parameters, and is sent after the cache
                        // write has been attempted.
                        if ("titan".equals(from)) {
                            Intent result = new Intent("URCPageRefreshUpdateEvent");
                            result.putExtra("url", request.url);
                            LocalBroadcastManager.getInstance(StaticContext.getContext()).sendBroadcast(result);
                            logger.debug("resource", "sendBroadcast:URCPageRefreshUpdateEvent url: " + request.url);
                        }

                        if (useParseHtml) {
                            if (manifest.offlineResources != null) {
                                for (String cdnUrl : manifest.offlineResources) {
                                    downloadCDNFile(cdnUrl);
                                }
                            }
                            CompletableFuture.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    parseHtmlResources(manifest, new String(response.data));
                                }
                            }, executor);
                        }
                    } else {
                        logger.debug("resource", "downloadSSRHTML response == null, ssrKey=%s, url=%s", ssrKey, pageUrl);
                    }
                }
            });
            return;
        }
        logger.debug("resource", "downloadSSRHTML 已缓存，ssrKey=%s, url=%s", ssrKey, url);
    }

    /**
     * Removes the global exclude list plus the manifest's ignoreArgs from the query and keeps the
     * rest in order of first occurrence; the fragment is kept. For example, ?id=1&spm=x&id=2 with
     * spm ignored becomes ?id=1. A repeated name keeps only its first value because
     * getQueryParameter returns the first.
     */
    private String stripIgnoredArgs(String url, CacheManifest manifest) {
        // 去除协议里面约定的参数
        final List<String> ignoreArgs = new ArrayList<>();
        ignoreArgs.addAll(ConfigManager.getInstance().getGlobalExcludeArgs());
        if (manifest.ignoreArgs != null) {
            ignoreArgs.addAll(manifest.ignoreArgs);
        }

        Uri uri = Uri.parse(url);
        Uri.Builder newBuilder = uri.buildUpon().clearQuery();
        Iterator iterator = uri.getQueryParameterNames().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!ignoreArgs.contains(name)) {
                newBuilder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        return newBuilder.build().toString();
    }

    /**
     * Only ssr and csr manifests are checked against htmlCache; any other type, a missing entry or
     * any exception counts as stale, so the caller downloads again.
     */
    private boolean isCacheStale(CacheManifest manifest, String key) {
        try {
            DiskLruCache cache = null;
            if (StringUtils.equalsAny(manifest.type,  "ssr", "csr")) {
                cache = htmlCache;
            }
            if (cache == null) {
                return true;
            }
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot == null) {
                return true;
            }

            // 先判断maxAge缓存是否过期
            long lastCreateTime = snapshot.getFile(0).lastModified();
            if (lastCreateTime + manifest.maxAge * 1000L < System.currentTimeMillis()) {
                return true;
            }

            // 再判断切换城市时缓存是否过期
            if (manifest.ssrConfig != null && manifest.ssrConfig.getBooleanValue("lbsChange")) {
                String cacheHeader = snapshot.getString(1);
                JSONObject headerObj = JSON.parseObject(cacheHeader);
                if (headerObj != null) {
                    String oldCityCode = headerObj.getString("cityCode");
                    LocationVO locationVO = LocationManager.getInstance().getLocation();
                    String newCityCode = null;
                    if (locationVO != null) {
                        newCityCode = locationVO.getCityCode();
                    }
                    if (!TextUtils.equals(oldCityCode, newCityCode)) {
                        logger.debug("resource", "checkCacheMaxAge 城市切换，key=%s, oldCityCode=%s, newCityCody=%s",
                                key, oldCityCode, newCityCode);
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
            return true;
        }
        return false;
    }

    /**
     * Returns the body file and its headers, or null on a miss or error. When the headers carry
     * createTime, an entry older than maxAge seconds is removed and null is returned. Entries
     * without createTime, such as CDN downloads, skip this age check.
     */
    private CacheObject readCache(DiskLruCache cache, String key, String url) {
        try {
            long t0 = System.currentTimeMillis();
            if (cache != null) {
                DiskLruCache.Snapshot snapshot = cache.get(key);
                if (snapshot != null) {
                    Map headerObj = JSON.parseObject(snapshot.getString(1), Map.class);
                    if (headerObj != null && headerObj.containsKey("createTime")) {
                        // 检查缓存是否已过期
                        int maxAge = Integer.parseInt((String) headerObj.get("maxAge"));
                        Long createTime = Long.parseLong((String) headerObj.get("createTime"));
                        if (createTime + maxAge * 1000L < System.currentTimeMillis()) {
                            // The entry is removed, not just skipped, so the next isCacheStale
                            // sees no snapshot and a download rewrites it.
                            cache.remove(key);
                            logger.debug("resource", "getCache 缓存过期，key=%s, url=%s", key, url);
                            return null;
                        }
                    }
                    // maxAge and createTime are bookkeeping added at download time; removing them
                    // leaves callers only the response headers.
                    headerObj.remove("maxAge");
                    headerObj.remove("createTime");

                    CacheObject cacheObject = new CacheObject();
                    cacheObject.file = snapshot.getFile(0);
                    cacheObject.headers = headerObj;

                    long cost = System.currentTimeMillis() - t0;
                    logger.debug("resource", "getCache 命中缓存, 耗时=%dms, key=%s, url=%s", cost, key, url);
                    return cacheObject;
                }
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Writes data to slot 0 and, when headers is non-null, headers to slot 1, returning whether
     * the commit ran. A null cache, a null editor or any exception gives false. Every caller in
     * this class ignores the result.
     */
    private boolean writeCacheEntry(DiskLruCache cache, String key, byte[] data, byte[] headers) {
        DiskLruCache.Editor editor = null;
        try {
            if (cache == null) {
                return false;
            }
            editor = cache.edit(key);
            if (editor == null) {
                return false;
            }

            OutputStream outputStream = editor.newOutputStream(0);
            outputStream.write(data);
            outputStream.close();

            if (headers != null) {
                OutputStream headerStream = editor.newOutputStream(1);
                headerStream.write(headers);
                headerStream.close();
            }
            editor.commit();
            return true;
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
            return false;
        } finally {
            if (editor != null) {
                // After a commit this does nothing. After a failure it releases the edit, so a
                // later write to the same key can get an editor again.
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * For each documentIntercept rule, it finds URLs in the HTML, keeps up to limitCount distinct
     * ones after H5Utils.fixUrl, and fetches them. Empty HTML or no rules do nothing.
     */
    private void parseHtmlResources(CacheManifest manifest, String htmlContent) {
        long t0 = System.currentTimeMillis();
        if (TextUtils.isEmpty(htmlContent) || manifest.documentIntercept ==null) {
            return;
        }

        for (CacheManifest.DocumentIntercept interceptConfig : manifest.documentIntercept) {
            String parseRegex = interceptConfig.parseRegex;
            // A "*" rule takes a built-in pattern. The csr one takes .js, .css and .json files on
            // two CDN subdomains. The ssr one covers five subdomains with .js, .css and image
            // extensions, but not .json.
            if ("*".equals(interceptConfig.parseRegex)) {
                if (TextUtils.equals(manifest.type, "csr")) {
                    parseRegex = "(https:)?\\/\\/(g|d).alicdn.com\\/[^\\s\"']*?\\.(js|css|json)";
                } else if (TextUtils.equals(manifest.type, "ssr")) {
                    parseRegex = "(https:)?\\/\\/(g|d|gw|img|gjusp).alicdn.com\\/[^\\s\"']*?\\.(js|css|jpg|png|webp|jpeg|gif)";
                }
            }

            ArrayList<String> filterUrlList = new ArrayList();
            Pattern pattern = Pattern.compile(parseRegex);
            Matcher matcher = pattern.matcher(htmlContent);
            while (matcher.find()) {
                String url = htmlContent.substring(matcher.start(), matcher.end());
                url = H5Utils.fixUrl(url);
                // limitCount caps distinct URLs per rule in document order. With limitCount 3 and
                // five distinct matches, the first three are kept; zero keeps none. The scan
                // continues after the cap is reached, but nothing more is added.
                if (!filterUrlList.contains(url) && filterUrlList.size() < interceptConfig.limitCount) {
                    filterUrlList.add(url);
                }
            }

            for (int i=0; i<filterUrlList.size(); i++) {
                String url = filterUrlList.get(i);
                // Picture URLs go through Phenix and do not enter cdnCache here. Every other match
                // goes through downloadCDNFile, with its blacklist, combo and already-stored
                // checks.
                if (UrlUtil.isPicture(url)) {
                    Phenix.v().A(url).k();
                } else {
                    downloadCDNFile(url);
                }
            }

            // t0 is set once before the loop, so the cost logged for a later rule includes the
            // time of the earlier ones.
            long cost = System.currentTimeMillis() - t0;
            logger.debug("resource", "parseHtml: %s, useTime=%dms, %s", manifest.url, cost, JSON.toJSONString(filterUrlList));
        }
    }

    /**
     * Single-URL form: source "native" and no forced download.
     */
    public void downloadNextPage(String url) {
        downloadNextPage(Arrays.asList(new String[]{url}), "native", false);
    }

    /**
     * Runs on executor because parseIntent and the synchronous manifest download block. For each
     * URL it skips blacklisted and non-web targets, finds or downloads a manifest, and downloads
     * the page with HTML scanning.
     */
    public void downloadNextPage(final List<String> urls, String from, boolean forceDownload) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (ConfigManager.getInstance().isPageBlackList(url)) {
                        logger.debug("resource", "downloadNextPage 命中全局黑名单：" + url);
                        continue;
                    }

                    Uri uri = Uri.parse(url);
                    Intent nextIntent = UniApi.getNavigator().parseIntent(url);
                    // Targets routed to the flutter_view or flutter_transparent hosts are skipped,
                    // unless _fli_webview is set on the URL to keep them in a web view.
                    if (nextIntent != null && nextIntent.getData() != null) {
                        boolean match = StringUtils.equalsAny(nextIntent.getData().getHost(), "flutter_view", "flutter_transparent");
                        boolean webview = UriUtils.getBooleanQueryParameter(uri, "_fli_webview", false);
                        if (match && !webview) {
                            logger.debug("resource", "downloadNextPage 跳过下载，目标页不是H5：" + url);
                            continue;
                        }
                    }

                    CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
                    // The manifest is downloaded when none is known, or when the known one did not
                    // come from disk while ConfigManager has a manifest URL for the page. After a
                    // successful download it is read again through getCacheManifest, which prefers
                    // the stored copy if it has a body.
                    if (manifest == null || (!"cache".equals(manifest.from)
                            && ConfigManager.getInstance().hasManifestUrl(url))) {
                        if (downloadManifestWithUrlSync(url, null)) {
                            manifest = ResourceManager.getInstance().getCacheManifest(url);
                        }
                    }
                    if (manifest == null) {
                        continue;
                    }

                    // Types other than ssr and csr are skipped here, unlike dispatchDownload,
                    // which treats them as CDN files.
                    if ("ssr".equals(manifest.type)) {
                        downloadSsrPage(url, manifest, forceDownload, true, from);
                    } else if ("csr".equals(manifest.type)) {
                        downloadCsrPage(url, manifest, forceDownload, true, from);
                    }
                }
            }
        }, executor);

    }

    /**
     * Returns slot 1, the config JSON holding cacheUrls, not the manifest body in slot 0; null on
     * a miss or error.
     */
    private String readManifestConfig(String key) {
        try {
            DiskLruCache.Snapshot snapshot = manifestCache.get(key);
            if (snapshot != null) {
                String cacheHeader = snapshot.getString(1);
                return cacheHeader;
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
        return null;
    }

    /**
     * An existing entry gets only slot 1 replaced, so its manifest body stays. A new entry gets an
     * empty slot 0, which getCacheManifest treats as having no stored manifest. Errors are logged,
     * not thrown.
     */
    private void updateManifestConfig(String key, String config) {
        try {
            DiskLruCache.Snapshot snapshot = manifestCache.get(key);
            DiskLruCache.Editor editor = null;
            if (snapshot != null) {
                editor = snapshot.edit();
                editor.set(1, config);
                editor.commit();
            } else {
                editor = manifestCache.edit(key);
                editor.set(0, "");
                editor.set(1, config);
                editor.commit();
            }
            logger.debug("resource", "updateManifestConfig success manifestKey=%s, config=%s", key, config);
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
    }

    /**
     * Read, modify and write of the cacheUrls map. A missing or unparsable config starts from a
     * new object, and adding an existing cacheKey replaces its URL. The result looks like
     * {"cacheUrls":{"<ssrKey>":"<page URL>"}}.
     */
    private void addCacheUrl(String key, String cacheKey, String url) {
        String value = null;
        JSONObject jsonValue = null;
        try {
            value = readManifestConfig(key);
            jsonValue = JSON.parseObject(value);
        } catch (Exception e) {
            // ignore error
        }
        if (jsonValue == null) {
            jsonValue = new JSONObject();
        }
        if (!jsonValue.containsKey("cacheUrls")) {
            jsonValue.put("cacheUrls", new JSONObject());
        }
        jsonValue.getJSONObject("cacheUrls").put(cacheKey, url);
        updateManifestConfig(key, jsonValue.toJSONString());
    }

    /**
     * Used when a downloaded manifest has the same version. It restarts both clocks without
     * downloading the page: the manifest's file time for getCacheManifest, and the page header's
     * createTime, with the new maxAge, for readCache. The page key is ssrKey for ssr and
     * manifestKey for csr. When no page entry exists it only logs.
     */
    private void updateCacheMaxAge(String manifestKey, String pageUrl, CacheManifest manifest) {
        try {
            String type = manifest.type;
            DiskLruCache.Snapshot cacheSnapshot = null;
            if ("ssr".equals(type)) {
                String cacheKey = UrlKey.generateKey(pageUrl, manifest, true);
                cacheSnapshot = htmlCache.get(cacheKey);
            } else if ("csr".equals(type)) {
                cacheSnapshot = htmlCache.get(manifestKey);
            }
            if (cacheSnapshot == null) {
                logger.warn("resource", "updateCacheMaxAge cacheSnapshot==null"
                        + ", type=%s, version=%s, manifestKey=%s, url=%s", type, manifest.version, manifestKey, pageUrl);
                return;
            }
            DiskLruCache.Snapshot bobySnapshot = manifestCache.get(manifestKey);
            if (bobySnapshot != null) {
                // Touching the manifest body file restarts the age getCacheManifest measures; the
                // body itself is not rewritten.
                bobySnapshot.getFile(0).setLastModified(System.currentTimeMillis());

                String header = cacheSnapshot.getString(1);
                JSONObject headerObj = JSON.parseObject(header);
                headerObj.put("maxAge", String.valueOf(manifest.maxAge));
                headerObj.put("createTime", String.valueOf(System.currentTimeMillis()));

                DiskLruCache.Editor editor = cacheSnapshot.edit();
                editor.set(1, headerObj.toJSONString());
                editor.commit();

                logger.debug("resource", "updateCacheMaxAge success type=%s, version=%s"
                        + ", manifestKey=%s, url=%s", type, manifest.version, manifestKey, pageUrl);
            } else {
                logger.warn("resource", "updateCacheMaxAge error type=%s, version=%s"
                        + ", manifestKey=%s, url=%s", type, manifest.version, manifestKey, pageUrl);
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
    }

    // 删除页面原有的缓存
    public void deleteCache(CacheManifest manifest, String pageUrl) {
        // For ssr, removes the page's own key and every other key listed in cacheUrls, so variants
        // stored under other parameter sets go too; the cacheUrls map is left as is. For csr, it
        // removes the entry under manifestKey. Any other type treats pageUrl as a CDN file URL.
        try {
            String manifestKey = UrlKey.generateKey(pageUrl, true);
            if ("ssr".equals(manifest.type)) {
                String ssrKey = UrlKey.generateKey(pageUrl, manifest, true);
                htmlCache.remove(ssrKey);
                logger.debug("resource", "deleteSSRCache ssrKey=%s, manifest.version=%s, url=%s",
                        ssrKey, manifest.version, pageUrl);

                // The inner try means a failure reading the config cannot undo the ssrKey removal
                // already done above.
                try {
                    DiskLruCache.Snapshot cacheSnapshot = manifestCache.get(manifestKey);
                    if (cacheSnapshot == null) {
                        return;
                    }
                    String cacheHeader = cacheSnapshot.getString(1);
                    JSONObject jsonObject = JSON.parseObject(cacheHeader);
                    JSONObject cacheUrls = jsonObject.getJSONObject("cacheUrls");
                    if (cacheUrls == null) {
                        return;
                    }
                    for (String key : cacheUrls.keySet()) {
                        if (!TextUtils.equals(ssrKey, key)) {
                            String url = cacheUrls.getString(key);
                            htmlCache.remove(key);
                            logger.debug("resource", "deleteSSRCache ssrKey=%s, manifest.version=%s, url=%s",
                                    key, manifest.version, url);
                        }
                    }
                } catch (Exception e) {
                    logger.logError("resource", e.getMessage(), e);
                }
            } else if ("csr".equals(manifest.type)) {
                htmlCache.remove(manifestKey);
                logger.debug("resource", "deleteCSRCache manifestKey=%s, manifest.version=%s, url=%s",
                        manifestKey, manifest.version, pageUrl);
            } else {
                String key = SignWorker.sign(pageUrl).toLowerCase();
                cdnCache.remove(key);
                logger.debug("resource", "deleteCDNCache key=%s, url=%s", key, pageUrl);
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
    }

    /**
     * The argument is used as the key as given; nothing is derived from a URL.
     */
    public void deleteSSRCache(String ssrKey) {
        try {
            htmlCache.remove(ssrKey);
            logger.debug("resource", "deleteSSRCache key=%s", ssrKey);
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
    }

    /**
     * Removes both the manifest body and its cacheUrls config, so the next getCacheManifest falls
     * back to ConfigManager's sources.
     */
    public void deleteCacheManifest(String pageUrl) {
        try {
            String manifestKey = UrlKey.generateKey(pageUrl, true);
            manifestCache.remove(manifestKey);
            logger.debug("resource", "deleteCacheManifest manifestKey=%s, url=%s", manifestKey, pageUrl);
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
    }

    //同步下载manifest配置，版本变化时删除旧的缓存
    public boolean downloadManifestWithUrlSync(String pageUrl, CacheManifest oldManifest) {
        // Blocks on downloadSync, so callers run it on executor or on a delayed task. It returns
        // true whenever a body shaped like a JSON object arrived, even if the new manifest had an
        // empty type and nothing was stored, and false otherwise.
        try {
            String manifestKey = UrlKey.generateKey(pageUrl, true);
            Uri uri = Uri.parse(pageUrl);
            boolean useManifest = UriUtils.getBooleanQueryParameter(uri, "_fli_use_manifest", false);
            boolean fromOrange = ConfigManager.getInstance().hasManifestUrl(pageUrl);
            boolean isWapEnv = UniApi.getEnv().getEnvironment() != EnvConstant.RELEASE;

            // 不满足条件时不下载manifest
            if (!useManifest && !fromOrange && !isWapEnv && oldManifest==null) {
                return false;
            }

            String manifestUrl = buildManifestUrl(pageUrl);
            logger.debug("resource", "downloadManifestWithUrlSync manifestKey=%s, url=%s", manifestKey, manifestUrl);
            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(manifestUrl, manifestKey, false);
            DownloadManager.DownloadResponse response = DownloadManager.getInstance().downloadSync(request);
            if (response != null && response.data != null) {
                String body = (new String(response.data)).trim();
                // Only a trimmed body starting with { and ending with } is parsed. An HTML error
                // page or an empty body ends with false.
                if (body.startsWith("{") && body.endsWith("}")) {
                    JSONObject jsonObject = JSON.parseObject(body);
                    CacheManifest newManifest = ConfigManager.getInstance().parseManifest(jsonObject, pageUrl);
                    if (oldManifest != null) {
                        // On a version change, deleteCache must run before writeCacheEntry:
                        // deleteCache reads the cacheUrls list, and the write resets slot 1 to
                        // "{}". In the other order the stored ssr variants could not be found. csr
                        // pages are fetched again at once without HTML scanning; ssr pages are not
                        // fetched here. TextUtils.equals treats two null versions as equal.
                        if (!TextUtils.equals(oldManifest.version, newManifest.version)) {
                            logger.debug("resource", "manifest版本号不一致, 删除缓存, newVersion=%s, localVersion=%s",
                                    newManifest.version, oldManifest.version);
                            deleteCache(oldManifest, pageUrl);
                            writeCacheEntry(manifestCache, manifestKey, response.data, "{}".getBytes());
                            if ("csr".equals(newManifest.type)) {
                                downloadCsrPage(pageUrl, newManifest, false, false, "versionUpdate");
                            }
                        } else {
                            // Same version: the stored manifest is kept, and only its age and the
                            // page's maxAge and createTime are refreshed.
                            updateCacheMaxAge(manifestKey, pageUrl, newManifest);
                        }
                    } else {
                        // A first manifest is stored only when it names a type.
                        if (!TextUtils.isEmpty(newManifest.type)) {
                            writeCacheEntry(manifestCache, manifestKey, response.data, "{}".getBytes());
                            if ("csr".equals(newManifest.type)) {
                                downloadCsrPage(pageUrl, newManifest, false, false, "policyUpdate");
                            }
                        } else {
                            logger.error("resource", "manifest.type 为空");
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }

        return false;
    }

    /**
     * Routes by manifest type; any type other than ssr or csr is treated as a CDN file at pageUrl.
     */
    private void dispatchDownload(String pageUrl, CacheManifest newManifest, boolean forceDownload, boolean useParseHtml, String from) {
        if ("ssr".equals(newManifest.type)) {
            downloadSsrPage(pageUrl, newManifest, forceDownload, useParseHtml, from);
        } else if ("csr".equals(newManifest.type)) {
            downloadCsrPage(pageUrl, newManifest, forceDownload, useParseHtml, from);
        } else {
            downloadCDNFile(pageUrl);
        }
    }

    /**
     * dataSource is one entry of the manifest's dataPrefetch list. It goes to TripPrefetcher with
     * an intent whose data is the page URL. Setting _fli_disable_data_prefetch to any value other
     * than false or 0 turns this off.
     */
    private void prefetchData(String dataSource, String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        if (uri.getBooleanQueryParameter("_fli_disable_data_prefetch", false)) {
            return;
        }
        logger.debug("resource", "dataPrefetch: " + dataSource);
        Intent intent = new Intent();
        intent.setData(Uri.parse(pageUrl));
        new TripPrefetcher().prefetch(dataSource, intent);
    }
    /**
     * Maps a route to its virtual page URL and runs the URL flow with the same state.
     */
    public void checkManifestWithFlutter(String url, State state) {
        String pageUrl = buildVirtualFlutterUrl(url);
        getInstance().checkManifestWithUrl(pageUrl, state);
    }

    /**
     * spm-keyed version of checkManifestWithUrl, run on executor. The manifest is looked up by the
     * second segment of spmCnt. Unlike the URL flow it has no Router branch and no page refresh on
     * OnDestroy.
     */
    public void checkManifestWithSpmCnt(final String spmCnt, final State state) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                if (!ConfigManager.getInstance().enableCache() || TextUtils.isEmpty(spmCnt)) {
                    logger.debug("resource","enableCache: %s, %s", ""+ConfigManager.getInstance().enableCache(), spmCnt);
                    return;
                }
                try {
                    // For example, spmCnt "a.b.c.d" gives spmB "b"; a value with no dot is
                    // rejected.
                    String[] spmValue = spmCnt.split("\\.");
                    if (spmValue.length < 2) {
                        logger.error("resource", "spmCnt格式不正确：" + spmCnt);
                        return;
                    }
                    final String spmB = spmValue[1];
                    logger.debug("resource", "checkManifestWithSpmCnt: %s, %s", spmB, state.name());
                    final CacheManifest manifest = getCacheManifestWithSpm(spmB);
                    if (manifest != null) {
                        if (state == State.OnCreate) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept intercept : manifest.dataIntercept) {
                                    String url = intercept.url;
                                    // The API name is cut at the first '/' only when '/' is not
                                    // the first character. "mtop.demo.query/1.0" becomes
                                    // "mtop.demo.query", the name intercept extracts from request
                                    // URLs.
                                    if (url.indexOf("/") > 0) {
                                        url = url.substring(0, url.indexOf("/"));
                                    }
                                    addMtopIntercept(url, intercept);
                                }
                            }
                        }
                        if (state == State.OnResume) {
                            // Two seconds after OnResume, idle resources are fetched, then each
                            // linkPages entry is fetched. An entry may be an object with a url
                            // field or a plain string. Any other entry, or an empty url, gives an
                            // empty list, and downloadNextPage still runs for it but does no work.
                            CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS)
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (manifest.idleResources != null) {
                                                    for (String pageUrl : manifest.idleResources) {
                                                        downloadCDNFile(pageUrl);
                                                    }
                                                }
                                                if (manifest.linkPages != null) {
                                                    for (int index=0; index<manifest.linkPages.size(); index++) {
                                                        Object obj = manifest.linkPages.get(index);
                                                        List<String> urls = new ArrayList<>();
                                                        if (obj instanceof JSONObject) {
                                                            String url = ((JSONObject) obj).getString("url");
                                                            if (!TextUtils.isEmpty(url)) {
                                                                urls.add(url);
                                                            }
                                                        } else if (obj instanceof String) {
                                                            urls.add(obj.toString());
                                                        }
                                                        downloadNextPage(urls, "linkPages", false);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                logger.logError("resource", e.getMessage(), e);
                                            }
                                        }
                                    });
                        }
                        // Removal uses the same trimmed API name added on OnCreate, and since the
                        // map is keyed by name alone, it removes the rule whoever added it.
                        if (state == State.OnDestroy) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept intercept : manifest.dataIntercept) {
                                    String url = intercept.url;
                                    if (url.indexOf("/") > 0) {
                                        url = url.substring(0, url.indexOf("/"));
                                    }
                                    removeMtopIntercept(url);
                                }
                            }
                        }
                    }
                    // The manifest refresh is scheduled on OnCreate even when no manifest was
                    // found; in that case manifest is null and the download treats it as a first
                    // fetch.
                    if (state == State.OnCreate) {
                        CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS)
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadManifestWithSpmSync(spmB, manifest);
                                    }
                                });
                    }
                } catch (Exception e) {
                    logger.logError("resource", e.getMessage(), e);
                }
            }
        }, executor);
    }

    /**
     * The key comes from the built manifest URL, as in getCacheManifestWithSpm, so both address
     * the same entry. It downloads only when ConfigManager has a manifest URL or the environment
     * is not release. A version change only overwrites the stored manifest; no page cache is
     * deleted, unlike the URL flow.
     */
    private void downloadManifestWithSpmSync(String spm, CacheManifest oldManifest) {
        try {
            String manifestUrl = buildManifestUrl(spm);
            String manifestKey = UrlKey.generateKey(manifestUrl, true);
            boolean isWapEnv = UniApi.getEnv().getEnvironment() != EnvConstant.RELEASE;
            boolean fromOrange = ConfigManager.getInstance().hasManifestUrl(manifestUrl);

            // 不满足条件时不下载manifest
            if (!fromOrange && !isWapEnv) {
                return;
            }

            logger.debug("resource", "downloadManifestWithSpmSync manifestKey=%s, url=%s", manifestKey, manifestUrl);
            DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(manifestUrl, manifestKey, false);
            DownloadManager.DownloadResponse response = DownloadManager.getInstance().downloadSync(request);
            if (response != null && response.data != null) {
                String body = (new String(response.data)).trim();
                if (body.startsWith("{") && body.endsWith("}")) {
                    JSONObject jsonObject = JSON.parseObject(body);
                    CacheManifest newManifest = ConfigManager.getInstance().parseManifest(jsonObject, spm);
                    if (oldManifest != null) {
                        if (!TextUtils.equals(oldManifest.version, newManifest.version)) {
                            writeCacheEntry(manifestCache, manifestKey, response.data, null);
                        } else {
                            logger.debug("resource", "manifest.version 版本无变化：" + oldManifest.version);
                        }
                    } else {
                        if (!TextUtils.isEmpty(newManifest.type)) {
                            writeCacheEntry(manifestCache, manifestKey, response.data, null);
                        } else {
                            logger.error("resource", "manifest.type 为空");
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
    }

    /**
     * Runs on executor. Router prefetches the page and its data, OnCreate adds API intercepts and
     * later refreshes the manifest, OnResume fetches idle resources and linked pages, and
     * OnDestroy removes intercepts and may refresh an ssr page.
     */
    public void checkManifestWithUrl(final String pageUrl, final State state) {
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // With the cache disabled or no URL nothing runs, including the manifest
                    // refresh.
                    if (!ConfigManager.getInstance().enableCache() || TextUtils.isEmpty(pageUrl)) {
                        logger.debug("resource","enableCache: %s, %s", ""+ConfigManager.getInstance().enableCache(), pageUrl);
                        return;
                    }
                    if (ConfigManager.getInstance().isPageBlackList(pageUrl)) {
                        logger.debug("resource", "checkManifestWithUrl 命中全局黑名单：" + pageUrl);
                        return;
                    }
                    logger.debug("resource", "checkManifestWithUrl: %s, %s", state.name(), pageUrl);

                    final CacheManifest manifest = getInstance().getCacheManifest(pageUrl);
                    if (manifest != null) {
                        if (state == State.Router) {
                            // Router prefetch needs both the global switch and allowPagePrefetch.
                            // It neither forces a download nor scans the HTML, so a fresh cached
                            // page is kept as is.
                            if (ConfigManager.getInstance().enablePrefetch()) {
                                if (allowPagePrefetch(manifest, pageUrl)) {
                                    dispatchDownload(pageUrl, manifest, false, false, "prefetch");
                                }
                            }
                            if (manifest.dataPrefetch != null) {
                                for (int i=0; i<manifest.dataPrefetch.size(); i++) {
                                    String url = manifest.dataPrefetch.getString(i);
                                    prefetchData(url, pageUrl);
                                }
                            }
                        }
                        if (state == State.OnCreate) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept intercept : manifest.dataIntercept) {
                                    String url = intercept.url;
                                    if (url.indexOf("/") > 0) {
                                        url = url.substring(0, url.indexOf("/"));
                                    }
                                    addMtopIntercept(url, intercept);
                                }
                            }
                        }
                        if (state == State.OnResume) {
                            CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS)
                                    .execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (manifest.idleResources != null) {
                                                    for (String pageUrl : manifest.idleResources) {
                                                        downloadCDNFile(pageUrl);
                                                    }
                                                }
                                                if (manifest.linkPages != null) {
                                                    for (int index=0; index<manifest.linkPages.size(); index++) {
                                                        Object obj = manifest.linkPages.get(index);
                                                        List<String> urls = new ArrayList<>();
                                                        if (obj instanceof JSONObject) {
                                                            String url = ((JSONObject) obj).getString("url");
                                                            if (!TextUtils.isEmpty(url)) {
                                                                urls.add(url);
                                                            }
                                                        } else if (obj instanceof String) {
                                                            urls.add(obj.toString());
                                                        }
                                                        downloadNextPage(urls, "linkPages", false);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                logger.logError("resource", e.getMessage(), e);
                                            }
                                        }
                                    });
                        }
                        if (state == State.OnDestroy) {
                            if (manifest.dataIntercept != null) {
                                for (CacheManifest.DataIntercept intercept : manifest.dataIntercept) {
                                    String url = intercept.url;
                                    if (url.indexOf("/") > 0) {
                                        url = url.substring(0, url.indexOf("/"));
                                    }
                                    removeMtopIntercept(url);
                                }
                            }

                            // Leaving an ssr page triggers a forced download with scanning only
                            // when cachePolicy is 5, the one value for which pageLeave returns
                            // true, so the next visit finds a fresh copy.
                            if ("ssr".equals(manifest.type)) {
                                boolean result = checkCachePolicy("pageLeave", manifest, pageUrl);
                                if (result) {
                                    downloadSsrPage(pageUrl, manifest, true, true, "policyUpdate");
                                }
                            }
                        }
                    }

                    // Two seconds after OnCreate the manifest is downloaded again. A csr manifest
                    // that came from "orange" also forces a csr download with scanning, using the
                    // manifest read at the start, not the one just downloaded.
                    if (state == State.OnCreate) {
                        CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS)
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadManifestWithUrlSync(pageUrl, manifest);
                                        if (manifest != null && TextUtils.equals(manifest.type, "csr")
                                                && "orange".equals(manifest.from)) {
                                            downloadCsrPage(pageUrl, manifest, true, true, "policyUpdate");
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    logger.logError("resource", e.getMessage(), e);
                }
            }
        }, executor);
    }

    /**
     * Lifecycle points given to checkManifestWithUrl and checkManifestWithSpmCnt; each state
     * triggers different work there.
     */
    public enum State {
        Router, OnCreate, OnResume, OnDestroy
    }

    /**
     * The first rule registered for an API stays; a later rule for the same name is ignored until
     * removeMtopIntercept or removeGlobalMtopIntercept clears it. The log line shows the
     * argument's regex even when it was ignored.
     */
    public void addMtopIntercept(String mtopApi, CacheManifest.DataIntercept dataIntercept) {
        if (!mtopIntercepts.containsKey(mtopApi)) {
            mtopIntercepts.put(mtopApi, dataIntercept);
        }
        logger.debug("resource", "addMtopIntercept: %s, %s", mtopApi, dataIntercept.parseRegex);
    }


    /**
     * Scans an intercepted API body for page URLs and hands them to downloadNextPage with source
     * "intercept", which applies its own blacklist, route and manifest checks. A "*" rule matches
     * https or scheme-relative URLs on four fixed page hosts. With limitCount 2, only the first
     * two distinct URLs found are passed on.
     */
    private void parseMtopContent(String mtopApi, String content, CacheManifest.DataIntercept dataIntercept) {
        if (TextUtils.isEmpty(content) || dataIntercept == null) {
            return;
        }

        String parseRegex = dataIntercept.parseRegex;
        if ("*".equals(parseRegex)) {
            parseRegex = "(https:)?\\/\\/(outfliggys.m|outfliggys.wapa|market.m|market.wapa).taobao.com\\/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+";
        }
        ArrayList<String> filterUrlList = new ArrayList<>();
        Pattern pattern = Pattern.compile(parseRegex);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String url = content.substring(matcher.start(), matcher.end());
            url = H5Utils.fixUrl(url);
            if (!filterUrlList.contains(url) && filterUrlList.size() < dataIntercept.limitCount) {
                filterUrlList.add(url);
            }
        }
        logger.debug("resource", "parseMtopContent %s, urls: %s", mtopApi, JSON.toJSONString(filterUrlList));

        downloadNextPage(filterUrlList, "intercept", false);
    }

    /**
     * Call after the enableCache setting may have changed: it registers this object as a network
     * interceptor when caching is on and removes it when off. The contains check avoids adding it
     * a second time.
     */
    public void checkMtopInterceptor() {
        if (ConfigManager.getInstance().enableCache()) {
            if (!InterceptorManager.contains(this)) {
                InterceptorManager.addInterceptor(this);
            }
        } else {
            InterceptorManager.removeInterceptor(this);
        }
    }

    public void removeMtopIntercept(String mtopApi) {
        mtopIntercepts.remove(mtopApi);
        logger.debug("resource", "removeMtopIntercept: %s", mtopApi);
    }

    /**
     * Removes only rules flagged isGlobal. The iterator of a ConcurrentHashMap key set removes the
     * matching map entry and tolerates changes made during iteration.
     */
    public void removeGlobalMtopIntercept() {
        Iterator it = mtopIntercepts.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            if (mtopIntercepts.get(key).isGlobal) {
                it.remove();
            }
        }
    }

    /**
     * Double-checked locking: only the first caller pays for construction, which opens the caches
     * and may copy built-in assets on that caller's thread.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Future intercept(final Chain chain) {
        final Request request = chain.request();
        Callback callback = chain.callback();
        String url = request.getUrlString();

        String mtopApi = null;
        try {
            // Group 2 is the API name. For example, a URL of the form
            // acs.<env>.<host>/gw/mtop.demo.query/1.0/... gives mtop.demo.query, matching the keys
            // addMtopIntercept stores.
            Pattern pattern = Pattern.compile("acs.(\\w+?).taobao.com/gw/([\\.\\w]+)/[\\d\\.]+/.*");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                mtopApi = matcher.group(2);
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
        // No API name, or no rule for it, means the request proceeds with the original callback
        // and no buffering.
        if (mtopApi == null || !mtopIntercepts.containsKey(mtopApi)) {
            return chain.proceed(request, callback);
        }

        final String api = mtopApi;
        callback = new Callback() {
            // Holds a full copy of the response body; every chunk is copied before being
            // forwarded, so memory grows with response size until the callback is dropped.
            private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            @Override public void onDataReceiveSize(int totalSize, int recvSize, ByteArray data) {
                buffer.write(data.getBuffer(), 0, data.getDataLength());
                chain.callback().onDataReceiveSize(totalSize, recvSize, data);
            }
            @Override public void onFinish(final DefaultFinishEvent event) {
                // The original callback finishes first, so the caller is not delayed. Parsing
                // happens only on HTTP 200, two seconds later, on a delayed executor.
                chain.callback().onFinish(event);

                if (event.getHttpCode() == 200) {
                    CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS)
                            .execute(new Runnable() {
                                @Override public void run() {
                                    try {
                                        long t0 = System.currentTimeMillis();
                                        // The body is decoded with the request's content encoding
                                        // as the charset name; any failure, such as an unsupported
                                        // name, is caught and logged. The rule is read again now,
                                        // and if it was removed during the delay, the null makes
                                        // parseMtopContent return at once.
                                        String charset = request.getContentEncoding();
                                        String content = buffer.toString(charset);
                                        CacheManifest.DataIntercept intercept = mtopIntercepts.get(api);
                                        parseMtopContent(api, content, intercept);
                                        long cost = System.currentTimeMillis() - t0;
                                        logger.debug("resource", "parseMtopContent: %s, %dms", api, cost);
                                    } catch (Throwable e) {
                                        logger.logError("resource", e.getMessage(), e);
                                    }
                                }
                            });
                }
            }
            @Override public void onResponseCode(int code, Map<String, List<String>> headers) {
                chain.callback().onResponseCode(code, headers);
            }
        };

        return chain.proceed(request, callback);
    }


    /**
     * Copies cache entries bundled in assets under urc/ into the disk caches, once per app version
     * name. config.json lists entries with url, type and md5. Each md5 names sibling assets:
     * <md5>.data for the body, <md5>.header for header JSON, and <md5>.manifest for ssr and csr
     * pages.
     */
    private void loadBuiltinCache() {
        try {
            SharedPreferences sharedPreferences = FSharedPreferences.getTripPreferences();
            String savedVersionName = sharedPreferences.getString("urc_builtin_cache_version", "");
            String currentVersionName = VersionUtils.getVersionName(StaticContext.getContext());
            // Equal stored and current version names mean this version's assets were already
            // copied.
            if (TextUtils.equals(savedVersionName, currentVersionName)) {
                return;
            }

            AssetManager am = StaticContext.getApplication().getAssets();
            InputStream configInputStream = am.open("urc/config.json");
            if (configInputStream != null) {
                String configContent = FileUtil.readString(configInputStream);
                JSONArray arr = JSON.parseArray(configContent);
                if (arr!=null && arr.size()>0) {
                    for (int index=0; index<arr.size(); index++) {
                        JSONObject jsonObject = arr.getJSONObject(index);
                        String url = jsonObject.getString("url");
                        String type = jsonObject.getString("type");
                        String md5 = jsonObject.getString("md5");
                        InputStream dataInputStream = am.open(String.format("urc/%s.data", md5));
                        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
                        FileUtil.copyStream(dataInputStream, dataBuffer);
                        InputStream headerInputStream = am.open(String.format("urc/%s.header", md5));
                        String header = FileUtil.readString(headerInputStream);
                        if ("cdn".equals(type)) {
                            saveCDNCache(url, dataBuffer.toByteArray(), header.getBytes());
                        } else if ("ssr".equals(type) || "csr".equals(type)) {
                            InputStream manifestInputStream = am.open(String.format("urc/%s.manifest", md5));
                            String manifestText = FileUtil.readString(manifestInputStream);
                            saveCacheManifest(url, manifestText);

                            // Pages get the manifest's maxAge with a createTime of now, so a
                            // bundled page gets its full lifetime from the first launch of this
                            // version. Keys match runtime use: ssr as downloadSsrPage builds them,
                            // csr as getCacheObject reads them.
                            CacheManifest manifestConfig = ConfigManager.getInstance().parseManifest(JSON.parseObject(manifestText), url);
                            if (manifestConfig != null) {
                                JSONObject headerObj = JSON.parseObject(header);
                                headerObj.put("maxAge", String.valueOf(manifestConfig.maxAge));
                                headerObj.put("createTime", String.valueOf(System.currentTimeMillis()));
                                if ("ssr".equals(type)) {
                                    String key = UrlKey.generateKey(url, manifestConfig, true);
                                    writeCacheEntry(htmlCache, key, dataBuffer.toByteArray(), headerObj.toJSONString().getBytes());
                                    logger.debug("resource", "saveSSRCache %s=%s", key, url);
                                } else if ("csr".equals(type)) {
                                    String key = UrlKey.generateKey(url, true);
                                    writeCacheEntry(htmlCache, key, dataBuffer.toByteArray(), headerObj.toJSONString().getBytes());
                                    logger.debug("resource", "saveCSRCache %s=%s", key, url);
                                }
                            }
                        }
                    }
                }
            }
            // The version is recorded only after every entry was processed; any exception skips
            // this line, so the whole copy runs again at the next launch.
            sharedPreferences.edit().putString("urc_builtin_cache_version", currentVersionName).commit();
        } catch (Exception e) {
            logger.debug("resource", e.getMessage(), e);
        }
    }

    public void clearSSR() {
        File file = new File(cacheDir, "ssr");
        if (file.exists()) {
            FileUtil.deleteFile(file);
        }
    }

    /**
     * Deletes the whole urc directory, the files of all three caches included; the DiskLruCache
     * objects stay open.
     */
    public void clearAll() {
        FileUtil.deleteFile(cacheDir);
    }

    /**
     * Key derived as in downloadCDNFile and saveCDNCache. An empty or null URL returns null.
     */
    public CacheObject getCDNCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            String key = SignWorker.sign(url).toLowerCase();
            return readCache(cdnCache, key, url);
        }
        return null;
    }

    /**
     * The argument is the cache key itself, not a URL to derive one from. No age check is made,
     * and cache errors are thrown to the caller.
     */
    public File getSSRCacheFile(String pageUrl) throws IOException {
        if (!TextUtils.isEmpty(pageUrl)) {
            String key = pageUrl;
            DiskLruCache.Snapshot snapshot = htmlCache.get(key);
            if (snapshot != null) {
                return snapshot.getFile(0);
            }
        }
        return null;
    }

    /**
     * Looks on disk first, then ConfigManager's orange source, then its hc source, tagging from
     * with the source used. downloadNextPage and checkManifestWithUrl read that tag. A stored
     * entry with an empty body is skipped.
     */
    public CacheManifest getCacheManifest(String url) {
        try {
            String key = UrlKey.generateKey(url, true);
            DiskLruCache.Snapshot snapshot = manifestCache.get(key);
            if (snapshot != null) {
                String manifestStr = snapshot.getString(0);
                if (!TextUtils.isEmpty(manifestStr)) {
                    JSONObject jsonObject = JSON.parseObject(manifestStr);
                    CacheManifest manifest = ConfigManager.getInstance().parseManifest(jsonObject, url);
                    if (manifest != null) {
                        long createTime = snapshot.getFile(0).lastModified();
                        // With maxAge 600 and the body file modified at T, the manifest is
                        // returned at T+599000. At T+601000 the entry, its cacheUrls list
                        // included, is removed and the lookup falls through to ConfigManager.
                        if (System.currentTimeMillis() <= createTime+manifest.maxAge*1000L) {
                            manifest.from = "cache";
                            return manifest;
                        } else {
                            manifestCache.remove(key);
                            logger.debug("resource", "getCacheManifest deleteCache: %s=%s", key, url);
                        }
                    }
                }
            }

            CacheManifest orangeManifest = ConfigManager.getInstance().getOrangeManifestWithUrl(url);
            if (orangeManifest != null) {
                orangeManifest.from = "orange";
                return orangeManifest;
            }

            CacheManifest hcManifest = ConfigManager.getInstance().getHCManifest(url);
            if (hcManifest != null) {
                hcManifest.from = "hc";
                return hcManifest;
            }
        } catch (Exception e) {
            logger.logError("resource", "getCacheManifest", e);
        }
        return null;
    }

    /**
     * Checks the orange source before disk, the reverse of getCacheManifest, and has no hc
     * fallback. The disk key comes from buildManifestUrl(spm), the same key
     * downloadManifestWithSpmSync writes.
     */
    public CacheManifest getCacheManifestWithSpm(String spm) {
        try {
            CacheManifest orangeManifest = ConfigManager.getInstance().getOrangeManifestWithSpm(spm);
            if (orangeManifest != null) {
                orangeManifest.from = "orange";
                return orangeManifest;
            }

            String manifestUrl = buildManifestUrl(spm);
            String key = UrlKey.generateKey(manifestUrl, true);
            DiskLruCache.Snapshot snapshot = manifestCache.get(key);
            if (snapshot != null) {
                String manifestStr = snapshot.getString(0);
                JSONObject jsonObject = JSON.parseObject(manifestStr);
                CacheManifest manifest = ConfigManager.getInstance().parseManifest(jsonObject, manifestUrl);
                if (manifest != null) {
                    long createTime = snapshot.getFile(0).lastModified();
                    if (System.currentTimeMillis() <= createTime+manifest.maxAge*1000L) {
                        manifest.from = "cache";
                        return manifest;
                    } else {
                        manifestCache.remove(key);
                        logger.debug("resource", "getCacheManifestWithSpm deleteCache: %s=%s", key, manifestUrl);
                    }
                }
            }
        } catch (Exception e) {
            logger.logError("resource", "getCacheManifestWithSpm", e);
        }
        return null;
    }

    /**
     * Returns a cached page or file for url, or null. It checks, in order, the global switch, the
     * page blacklist, _fli_no_cache and then the manifest's getCache policy; a null manifest
     * returns null. The logger argument is used in place of the field.
     */
    public CacheObject getCacheObject(AppLogger logger, String url, CacheManifest manifest) {
        try {
            if (!ConfigManager.getInstance().enableCache()) {
                logger.debug("resource","enableCache: %s, %s", ""+ConfigManager.getInstance().enableCache(), url);
                return null;
            }
            if (ConfigManager.getInstance().isPageBlackList(url)) {
                logger.debug("resource", "getCacheObject 命中全局黑名单：" + url);
                // A blacklisted page also has its stored page and manifest deleted, so nothing
                // from before the blacklisting is served later.
                if (manifest != null) {
                    deleteCache(manifest, url);
                    deleteCacheManifest(url);
                }
                return null;
            }
            if (UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_no_cache", false)) {
                logger.debug("resource", "getCacheObject _fli_no_cache=true");
                return null;
            }

            if (manifest != null && checkCachePolicy("getCache", manifest, url)) {
                CacheObject cacheObject = null;
                // ssr uses findSsrCache, with its parameter search and age checks. csr reads the
                // entry under the page's manifest key. Any other type reads cdnCache under the
                // signed URL.
                if ("ssr".equals(manifest.type)) {
                    cacheObject = findSsrCache(url, manifest);
                } else if ("csr".equals(manifest.type)) {
                    String key = UrlKey.generateKey(url, true);
                    cacheObject = readCache(htmlCache, key, url);
                } else {
                    String key = SignWorker.sign(url).toLowerCase();
                    cacheObject = readCache(cdnCache, key, url);
                }
                if (cacheObject!=null) {
                    cacheObject.manifest = manifest;
                }
                // The hitCache step runs whether or not an object was found, so policy 4 schedules
                // its refresh on misses too.
                checkCachePolicy("hitCache", manifest, url);
                return cacheObject;
            }
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Stores the header bytes as given. Without createTime in them, readCache never expires the
     * entry by age.
     */
    public void saveCDNCache(String url, byte[] data, byte[] header) {
        String key = SignWorker.sign(url).toLowerCase();
        logger.debug("resource","saveCDNCache key=%s, url=%s", key, url);
        writeCacheEntry(cdnCache, key, data, header);
    }

    /**
     * Writes the body to slot 0 and resets slot 1 to "{}", which clears that page's cacheUrls
     * list.
     */
    public void saveCacheManifest(String manifestUrl, String manifestText) {
        String key = UrlKey.generateKey(manifestUrl, true);
        writeCacheEntry(manifestCache, key, manifestText.getBytes(), "{}".getBytes());
        logger.debug("resource","saveCacheManifest manifestKey=%s, url=%s", key, manifestUrl);
    }

    public ComboCacheObject loadComboCache(String url) {
        try {
            long t0 = System.currentTimeMillis();

            // "??" must appear after position 0; otherwise there is no combo part and the result
            // is null.
            int index = url.indexOf("??");
            if (index<=0) {
                return null;
            }

            final String appendData = url.substring(index+2);
            final String urlPrefix = url.substring(0, index);
            final String extension = UrlUtil.getFileExtensionFromUrl(url);
            final String joinStr = String.format(",/zcache/s/s.%s,", extension);
            final String baseUrl = !urlPrefix.endsWith("/") ? (urlPrefix + "/") : urlPrefix;

            String params;
            // The part after "??" is cut at its last '?' and then at its first '&'. For example,
            // "a/x.js,b/y.js?t=1" leaves "a/x.js,b/y.js".
            if (appendData.indexOf("?") > 0) {
                params = appendData.substring(0, appendData.lastIndexOf("?"));
            } else {
                params = appendData;
            }
            if (params.indexOf("&") > 0) {
                params = params.substring(0, params.indexOf("&"));
            }
            String[] pathList = params.split(",");
            for (int i=0; i<pathList.length; i++) {
                String path = pathList[i];
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                String fullUrl = baseUrl+path;
                Uri uri = Uri.parse(fullUrl);
                pathList[i] = uri.getPath();
            }

            final ConcurrentHashMap<String, String> resTextCache = new ConcurrentHashMap<>();
            final ConcurrentHashMap headers = new ConcurrentHashMap<>();
            final List<String> noCachePathList = Collections.synchronizedList(new ArrayList<String>());

            List<CompletableFuture> list = new ArrayList<>();
            for (final String path : pathList) {
                // Lookups run in parallel on executor. Each one rebuilds the full URL on the fixed
                // CDN host, reads a stored file as text, or else records the path as missing.
                CompletableFuture getCacheTask = CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        String fullUrl = Uri.parse("https://g.alicdn.com/").buildUpon().path(path).build().toString();
                        CacheObject cacheObject = null;
                        cacheObject = getInstance().getCDNCache(fullUrl);
                        if (cacheObject != null) {
                            resTextCache.put(path, FileUtil.readFile(cacheObject.file.getAbsolutePath()));
                            // Headers come from whichever source fills the map first, so they are
                            // not tied to any particular piece.
                            if (headers.isEmpty()) {
                                headers.putAll(cacheObject.headers);
                            }
                        } else {
                            noCachePathList.add(path);
                        }
                    }
                }, executor);
                list.add(getCacheTask);
            }
            if (list.size() > 0) {
                CompletableFuture getCacheTaskAll = CompletableFuture.allOf(list.toArray(new CompletableFuture[0]));
                // Blocks the caller until every lookup task has finished.
                getCacheTaskAll.join();
            }

            int noCacheSize = noCachePathList.size();
            boolean fromCache = false;
            if (noCacheSize <= 0) {
                fromCache = true;
            } else {
                // Missing paths are fetched in batches of at most 25: 60 misses make requests of
                // 25, 25 and 10. Each batch URL joins its paths with joinStr after "??" on the
                // fixed CDN host.
                final int singleMaxCount = 25;
                final int timeout = 15*1000;
                final Map<CompletableFuture, List<String>> pendingFutures = new HashMap<>();
                while (noCachePathList.size() > 0) {
                    final List<String> tempPathList = new ArrayList<>(noCachePathList.subList(0, Math.min(singleMaxCount, noCachePathList.size())));
                    final String tempComboUrl = "https://g.alicdn.com/??"+ TextUtils.join(joinStr, tempPathList);
                    DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(tempComboUrl, SignWorker.sign(tempComboUrl).toLowerCase(), false);
                    CompletableFuture<DownloadManager.DownloadResponse> completableFuture = DownloadManager.getInstance().downloadFile(request);
                    pendingFutures.put(completableFuture, tempPathList);

                    for (int i=0; i<tempPathList.size(); i++) {
                        // remove(Object) drops the first equal element, so each batched path
                        // leaves the list once and the while loop ends.
                        noCachePathList.remove(tempPathList.get(i));
                    }
                }

                if (pendingFutures.size() > 0) {
                    // All batches share one 15-second wait. A timeout, or a batch that failed,
                    // makes get throw, and the outer catch returns null.
                    CompletableFuture.allOf(pendingFutures.keySet().toArray(new CompletableFuture[0])).get(timeout, TimeUnit.MILLISECONDS);

                    for (Map.Entry<CompletableFuture, List<String>> entry : pendingFutures.entrySet()) {
                        try {
                            DownloadManager.DownloadResponse response = (DownloadManager.DownloadResponse) entry.getKey().join();
                            if (response != null && response.data != null) {
                                if (headers.isEmpty()) {
                                    headers.putAll(response.headers);
                                }
                                List<String> entryPaths = entry.getValue();
                                // Pieces in a batch body are separated by a module separator
                                // comment. String.split keeps a leading empty string but drops
                                // trailing ones. The checks below add an empty piece at the end
                                // when the body ends with the separator, and one at the start only
                                // when split returned no pieces at all.
                                List<String> resTextList = new ArrayList(Arrays.asList((new String(response.data)).split("/\\*! ZCACHE_MODULE_SEP \\*/")));
                                if (resTextList.isEmpty() && (new String(response.data)).startsWith("/*! ZCACHE_MODULE_SEP */")) {
                                    resTextList.add(0, "");
                                }
                                if ((new String(response.data)).endsWith("/*! ZCACHE_MODULE_SEP */")) {
                                    resTextList.add("");
                                }

                                // The number of pieces must equal the batch's path count. On a
                                // match, each piece is kept for assembly and saved to cdnCache
                                // under its full URL with the batch headers, so later lookups find
                                // it. On a mismatch the whole call returns null.
                                if (entryPaths.size() == resTextList.size()) {
                                    for (int i=0; i<resTextList.size(); i++) {
                                        String path = entryPaths.get(i);
                                        String fullUrl = Uri.parse("https://g.alicdn.com/").buildUpon().path(path).build().toString();
                                        String resText = resTextList.get(i);
                                        resTextCache.put(path, resText);
                                        getInstance().saveCDNCache(fullUrl, resText.getBytes(), JSON.toJSONString(response.headers).getBytes());
                                    }
                                } else {
                                    logger.error("resource", "loadComboCache pathList.size(%d) != resTextList.size(%d)", entryPaths.size(), resTextList.size());
                                    return null;
                                }
                            }
                        } catch (Exception e) {
                            // An error in one batch is only logged. Its paths stay absent from
                            // resTextCache, so the assembly below returns null.
                            logger.logError("resource", e.getMessage(), e);
                        }
                    }
                }
            }

            // Assembly follows the original path order. fromCache is true only when no path had to
            // be downloaded.
            String[] resTextArr = new String[pathList.length];
            for (int i=0; i<pathList.length; i++) {
                String path = pathList[i];
                String resText = resTextCache.get(path);
                if (resText != null) {
                    resTextArr[i] = resText;
                } else {
                    logger.error("resource","loadComboCache content == null: "+path);
                    return null;
                }
            }

            ComboCacheObject comboCache = new ComboCacheObject();
            comboCache.data = TextUtils.join("\n", resTextArr);
            comboCache.headers = headers;
            comboCache.fromCache = fromCache;
            long cost = System.currentTimeMillis()-t0;
            logger.debug("loadComboCache", "耗时=%d, noCacheSize=%d, dataSize=%s, %s", cost, noCacheSize, H5Utils.formatDataSize(comboCache.data.length()), url);
            return comboCache;
        } catch (Exception e) {
            logger.logError("resource", e.getMessage(), e);
        }
        return null;
    }
}
