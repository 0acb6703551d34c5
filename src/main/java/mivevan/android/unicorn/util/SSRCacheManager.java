/*
 * Serves, caches and refreshes server-rendered HTML pages listed in the "ssr_preload_config" JSON
 * array, keeping one file per cache key under the app cache directory's "ssr" folder. preloadSsrs
 * walks the config on a background executor, and downloadSsr decides for each entry whether to
 * skip it, reuse its cached file or start downloadSsrHtml. downloadSsrHtml fetches through
 * fetchSsrHtml and writes the file, and getCacheSsr later serves that file when a page with a
 * matching key opens inside its time window. downloadQueue is the shared state: it holds keys
 * whose download is still running, which blocks duplicate downloads and lets a cache miss be
 * reported as "downloading". Config updates, login and logout all clear or rebuild the cache
 * through the same entry points.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.phenix.intf.Phenix;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Consumer;
import java9.util.function.Supplier;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

/**
 * One instance per process, created lazily by getInstance; building it subscribes to config
 * updates and login events, so the first getInstance call also starts those hooks.
 */
public class SSRCacheManager {
    /**
     * When this holds an IpChange, each method below hands its call and arguments to ipc$dispatch
     * and returns that result instead of running its own body; when null, the instanceof checks
     * fail and the body runs.
     */
    public static transient volatile IpChange $ipChange;
    private static SSRCacheManager instance;

    /**
     * Cache key to URL for downloads still running; a ConcurrentHashMap because the preload task,
     * async download suppliers and page loads on other threads all read or write it, and
     * putIfAbsent here is what stops two downloads of one key.
     */
    private Map<String, String> downloadQueue = new ConcurrentHashMap<>();

    /**
     * On login the whole cache is emptied and then rebuilt with image prefetch; on logout it is
     * only emptied, so no page stays cached across a session change.
     */
    private LoginListener loginListener = new LoginListener() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onLogin() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.()V", new Object[]{this});
            } else {
                SSRCacheManager.this.clearCache();
                SSRCacheManager.this.preloadSsrs(true);
            }
        }

        @Override
        public void onLogout() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("b.()V", new Object[]{this});
            } else {
                SSRCacheManager.this.clearCache();
            }
        }

        @Override
        public void onError(String message) {
            // Without a dispatcher a login error does nothing to the cache.
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, message});
            }
        }
    };

    /**
     * Taken from UniApi in the constructor; registerLoginListener skips registration when it is
     * null.
     */
    private Login login;

    /**
     * These static helpers let the anonymous classes below reach private members; each forwards to
     * the matching private method or field.
     */
    public static /* synthetic */ File cacheFileOf(SSRCacheManager manager, String cacheKey) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? manager.getCacheFile(cacheKey) : (File) ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/util/SSRCacheManager;Ljava/lang/String;)Ljava/io/File;", new Object[]{manager, cacheKey});
    }

    public static /* synthetic */ String fetchHtml(SSRCacheManager manager, Context context, String url) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? manager.fetchSsrHtml(context, url) : (String) ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/util/SSRCacheManager;Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;", new Object[]{manager, context, url});
    }

    public static /* synthetic */ Map getDownloadQueue(SSRCacheManager manager) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? manager.downloadQueue : (Map) ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/util/SSRCacheManager;)Ljava/util/Map;", new Object[]{manager});
    }

    /**
     * Returns whatever downloadSsr returns, which may be null when nothing needs downloading.
     */
    public static /* synthetic */ CompletableFuture prepareDownload(SSRCacheManager manager, boolean prefetch, JSONObject config, List openedKeys) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? manager.downloadSsr(prefetch, config, openedKeys) : (CompletableFuture) ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/util/SSRCacheManager;ZLcom/alibaba/fastjson/JSONObject;Ljava/util/List;)Ljava9/util/concurrent/CompletableFuture;", new Object[]{manager, Boolean.valueOf(prefetch), config, openedKeys});
    }

    public static /* synthetic */ void prefetchImagesFor(SSRCacheManager manager, String url, String html, int fetchCount) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            manager.prefetchImages(url, html, fetchCount);
        } else {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/util/SSRCacheManager;Ljava/lang/String;Ljava/lang/String;I)V", new Object[]{manager, url, html, Integer.valueOf(fetchCount)});
        }
    }

    static {
        ReportUtil.a(2080711828);
    }

    private SSRCacheManager() {
        this.login = UniApi.getLogin();
        // Every update of "ssr_preload_config" restarts a full preload with image prefetch.
        UniApi.getConfigCenter().getConfig("zenvelix_unicorn", "ssr_preload_config", "", new ConfigUpdateCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void update(String value) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, value});
                } else {
                    SSRCacheManager.this.preloadSsrs(true);
                }
            }
        });
        // Runs last, after login has been assigned, because registration is skipped while login is
        // null.
        registerLoginListener();
    }

    /**
     * Lazy creation with a plain null check; the first caller builds the instance and every later
     * caller gets the same one.
     */
    public static SSRCacheManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (instance == null) {
                instance = new SSRCacheManager();
            }
            return instance;
        }
        return (SSRCacheManager) ipChange.ipc$dispatch("a.()Lfliggyx/android/unicorn/util/SSRCacheManager;", new Object[0]);
    }

    public void registerLoginListener() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else if (!(this.login == null || this.loginListener == null)) {
            this.login.addLoginListener(this.loginListener);
        }
    }

    /**
     * Returns the cached HTML for a URL, or null on any miss or error. It matches the URL's cache
     * key against the key of each configured "url", and the first matching entry inside its time
     * window whose file exists wins. Each miss on a matching entry is tracked through
     * logPreloadMiss with a reason.
     */
    public String getCacheSsr(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, url});
        }
        try {
            String cacheKey = CacheKeyHelper.getCacheKey(url);
            String config = ConfigHelper.getString("ssr_preload_config", "");
            if (!TextUtils.isEmpty(config)) {
                JSONArray configs = JSON.parseArray(config);
                for (int i = 0; i < configs.size(); i++) {
                    JSONObject item = configs.getJSONObject(i);
                    String configUrl = item.getString("url");
                    // Keys are compared rather than raw URLs, so two URLs that CacheKeyHelper maps
                    // to the same key count as a match.
                    if (TextUtils.equals(cacheKey, CacheKeyHelper.getCacheKey(configUrl))) {
                        if (isInPromotionPeriod(item)) {
                            File cacheFile = getCacheFile(cacheKey);
                            // Only existence is checked here; cache_duration is not consulted, so
                            // a file older than its duration is still served until a preload
                            // replaces or deletes it.
                            if (cacheFile.exists()) {
                                LogHelper.debug("preSSR", "getCacheSSR %s %s", cacheKey, url);
                                return FileUtil.readFile(cacheFile.getAbsolutePath());
                            } else if (this.downloadQueue.containsKey(cacheKey)) {
                                logPreloadMiss(url, configUrl, "downloading");
                            } else {
                                logPreloadMiss(url, configUrl, "no-download");
                            }
                        } else {
                            logPreloadMiss(url, configUrl, "promotion-expired");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Bad config JSON or a file read failure lands here and the method falls through to
            // return null.
            LogHelper.error("getCacheSSR", e.getMessage(), e, new Object[0]);
        }
        return null;
    }

    /**
     * True only when both "start_time" and "finish_time" are present, parse as "yyyy-MM-dd
     * HH:mm:ss" in the device's default time zone, and now lies in [start, finish).
     */
    private boolean isInPromotionPeriod(JSONObject config) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)Z", new Object[]{this, config})).booleanValue();
        }
        try {
            String startTime = config.getString("start_time");
            String finishTime = config.getString("finish_time");
            // An entry missing either time is never in its period, so it is neither served nor
            // downloaded.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(finishTime)) {
                Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime);
                Date finishDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(finishTime);
                long currentTimeMillis = System.currentTimeMillis();
                // The start is inclusive and the finish exclusive: with a start of 10:00:00 and a
                // finish of 12:00:00, a check at exactly 10:00:00 passes and one at 12:00:00
                // fails.
                if (currentTimeMillis >= startDate.getTime() && currentTimeMillis < finishDate.getTime()) {
                    return true;
                }
            }
        } catch (Throwable th) {
            // A parse failure is logged and treated as outside the period.
            LogHelper.error("checkPreload", th.getMessage(), th, new Object[0]);
        }
        LogHelper.info("preSSR", "不在活动时间内");
        return false;
    }

    /**
     * Expired means no file exists, or its last-modified time plus cache_duration minutes is
     * already past.
     */
    private boolean isCacheExpired(JSONObject config, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Ljava/lang/String;)Z", new Object[]{this, config, cacheKey})).booleanValue();
        }
        int cacheDuration = config.getIntValue("cache_duration");
        File cacheFile = getCacheFile(cacheKey);
        // With cache_duration 30 the window is 30*60*1000 = 1,800,000 ms, so a file written at
        // 10:00 is fresh until 10:30 and expired after. A missing or zero duration makes every
        // existing file expired at once.
        return !cacheFile.exists() || cacheFile.lastModified() + cacheDuration * 60 * 1000 < System.currentTimeMillis();
    }

    /**
     * The prefetch flag controls two things: whether already fresh entries still hand back their
     * HTML, and whether images are prefetched once every download or read has finished.
     */
    public void preloadSsrs(final boolean prefetch) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, Boolean.valueOf(prefetch)});
            return;
        }
        // All the config and file work runs on GlobalExecutorService, so callers on the main
        // thread return at once.
        Runnable task = new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                try {
                    String config = ConfigHelper.getString("ssr_preload_config", "");
                    if (!TextUtils.isEmpty(config)) {
                        JSONArray configs = JSON.parseArray(config);
                        // parseArray returns null for some inputs that do not throw, so that case
                        // is handled apart from the catch below.
                        if (configs == null) {
                            LogHelper.error("preSSR", "ssr parse to json array error");
                            return;
                        }
                        // Cache keys of web pages that are already open
                        List<String> openedKeys = new ArrayList<>();
                        // Pages already shown in a web view are collected so that downloadSsr
                        // skips their keys and leaves their content untouched.
                        for (Activity activity : RunningPageStack.getActivityStack()) {
                            Uri data = activity.getIntent().getData();
                            // Only activities opened through a "zenvelix" URI with authority
                            // "act_webview" or "webview" count, and their key comes from the "url"
                            // intent extra.
                            if (data != null && "zenvelix".equals(data.getScheme()) && StringUtils.equalsAny(data.getAuthority(), "act_webview", "webview")) {
                                openedKeys.add(CacheKeyHelper.getCacheKey(activity.getIntent().getStringExtra("url")));
                            }
                        }
                        // Maps each started future to its config entry so that the image step can
                        // read "url" and "fetch_count" once the HTML is ready.
                        final Map<CompletableFuture, JSONObject> map = new HashMap<>();
                        for (int i = 0; i < configs.size(); i++) {
                            JSONObject item = configs.getJSONObject(i);
                            CompletableFuture future = SSRCacheManager.prepareDownload(SSRCacheManager.this, prefetch, item, openedKeys);
                            // A null future means the entry was skipped, already downloading, or
                            // fresh without prefetch, so it takes no part in the image step.
                            if (future != null) {
                                map.put(future, item);
                            }
                        }
                        if (prefetch) {
                            // allOf completes only when every future has completed; if any of them
                            // completes exceptionally, allOf does too and this consumer does not
                            // run for any entry.
                            CompletableFuture.allOf((CompletableFuture[]) map.keySet().toArray(new CompletableFuture[0])).thenAccept(new Consumer<Void>() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void accept(Void unused) {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange instanceof IpChange) {
                                        ipChange.ipc$dispatch("a.(Ljava/lang/Void;)V", new Object[]{this, unused});
                                        return;
                                    }
                                    try {
                                        for (Map.Entry<CompletableFuture, JSONObject> entry : map.entrySet()) {
                                            // get() does not wait here because allOf has already
                                            // seen every future complete; a null or empty result
                                            // comes from a failed or empty download.
                                            String html = (String) entry.getKey().get();
                                            JSONObject item = entry.getValue();
                                            String url = item.getString("url");
                                            // A missing "fetch_count" reads as 0, and
                                            // prefetchImages then returns at once without loading
                                            // any image.
                                            int fetchCount = item.getIntValue("fetch_count");
                                            if (!TextUtils.isEmpty(html)) {
                                                SSRCacheManager.prefetchImagesFor(SSRCacheManager.this, url, html, fetchCount);
                                            } else {
                                                LogHelper.error("preSSR", "prefetchImage ssrHtml==null");
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.error("preSSR", e.getMessage(), e, new Object[0]);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    LogHelper.error("preSSR", e.getMessage(), e, new Object[0]);
                }
            }
        };
        GlobalExecutorService.getInstance().execute(task);
    }

    /**
     * Decides the fate of one config entry in a fixed order: the page is already open, then the
     * entry is outside its time window, then its cache is still fresh, and otherwise a download
     * starts. Only the last branch, and the fresh branch with prefetch, return a future; the rest
     * return null.
     */
    private CompletableFuture<String> downloadSsr(boolean prefetch, JSONObject config, List<String> openedKeys) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CompletableFuture) ipChange.ipc$dispatch("a.(ZLcom/alibaba/fastjson/JSONObject;Ljava/util/List;)Ljava9/util/concurrent/CompletableFuture;", new Object[]{this, Boolean.valueOf(prefetch), config, openedKeys});
        }
        String url = config.getString("url");
        // A "$ttid" placeholder is replaced with the real ttid; the match must begin after the
        // first character, so a URL that starts with the placeholder keeps it.
        if (url.indexOf("&ttid=$ttid") > 0) {
            url = url.replace("&ttid=$ttid", "&ttid=" + UniApi.getEnvironment().getTtid());
        }
        // The "_fli_online=true" parameter is appended only when missing, so the key is computed
        // on the same final URL every time.
        if (!url.contains("_fli_online=true")) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("_fli_online", "true").toString();
        }
        String cacheKey = CacheKeyHelper.getCacheKey(url);
        // An open page's key is skipped before any file check, so its cache file is neither
        // deleted nor rewritten while it is shown.
        if (openedKeys.contains(cacheKey)) {
            LogHelper.debug("preSSR", "downloadSsr 己存在页面栈中，%s=%s", cacheKey, url);
            return null;
        } else if (!isInPromotionPeriod(config)) {
            LogHelper.error("preSSR", "downloadSsr 不在活动时间内，" + config.toJSONString());
            // Outside the time window the cached file is deleted as well, so getCacheSsr cannot
            // serve it later.
            getCacheFile(cacheKey).delete();
            return null;
        } else if (!isCacheExpired(config, cacheKey)) {
            LogHelper.debug("preSSR", "downloadSsr 己缓存，%s=%s", cacheKey, url);
            // A fresh file is read back only when images are to be prefetched; without prefetch
            // there is nothing left to do for it.
            if (prefetch) {
                return CompletableFuture.completedFuture(FileUtil.readFile(getCacheFile(cacheKey).getAbsolutePath()));
            }
            return null;
        } else {
            return downloadSsrHtml(cacheKey, url);
        }
    }

    /**
     * Starts one async download per cache key; a key already in downloadQueue gets null. Its entry
     * leaves the queue when the supplier ends, whether it returns HTML, returns null or throws.
     */
    private CompletableFuture<String> downloadSsrHtml(final String cacheKey, final String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CompletableFuture) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Ljava9/util/concurrent/CompletableFuture;", new Object[]{this, cacheKey, url});
        } else if (((ConcurrentHashMap<String, String>) this.downloadQueue).putIfAbsent(cacheKey, url) != null) {
            LogHelper.error("preSSR", String.format("downloadSsrHtml 任务己在下载队列, %s=%s", new Object[]{cacheKey, url}));
            return null;
        } else {
            // supplyAsync without an executor argument runs the supplier on the library's default
            // async executor, not on the caller's thread.
            return CompletableFuture.supplyAsync(new Supplier() {
                public static transient volatile IpChange $ipChange;

                @Override // java9.util.function.Supplier
                public Object get() {
                    IpChange ipChange = $ipChange;
                    return (ipChange == null || !(ipChange instanceof IpChange)) ? download() : ipChange.ipc$dispatch("get.()Ljava/lang/Object;", new Object[]{this});
                }

                public String download() {
                    IpChange ipChange = $ipChange;
                    String html = null;
                    if (ipChange instanceof IpChange) {
                        return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
                    }
                    try {
                        html = SSRCacheManager.fetchHtml(SSRCacheManager.this, StaticContext.getContext(), url);
                        // An empty or failed fetch leaves any existing cache file in place and
                        // returns null.
                        if (TextUtils.isEmpty(html)) {
                            return null;
                        }
                        File file = new File(StaticContext.getContext().getCacheDir(), "ssr");
                        // The "ssr" folder may have been removed by clearCache, so it is created
                        // again before the write.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File cacheFile = SSRCacheManager.cacheFileOf(SSRCacheManager.this, cacheKey);
                        // The old file goes before the write. The page is written to a temporary
                        // file and renamed into place, and a failed write or rename deletes the
                        // temporary file. Either way the key ends with a complete page or no file
                        // at all.
                        if (cacheFile.exists()) {
                            LogHelper.debug("preSSR", "删除过期缓存文件 key=%s, %s", cacheFile.getAbsolutePath(), url);
                            cacheFile.delete();
                        }
                        File tmpFile = new File(file, cacheKey + ".html.tmp");
                        if (!FileUtil.writeFile(html.getBytes(), tmpFile) || !tmpFile.renameTo(cacheFile)) {
                            tmpFile.delete();
                            LogHelper.error("preSSR", "downloadSsrHtml error key=%s, %s", cacheKey, url);
                            return null;
                        }
                        LogHelper.debug("preSSR", "downloadSsrHtml key=%s, %s", cacheKey, url);
                        return html;
                    } finally {
                        // Removal sits in finally so that a thrown exception cannot leave the key
                        // queued, which would block every later download of it and keep
                        // getCacheSsr reporting "downloading".
                        SSRCacheManager.getDownloadQueue(SSRCacheManager.this).remove(cacheKey);
                    }
                }
            });
        }
    }

    /**
     * Prefetches up to fetchCount distinct image URLs found in the page, scanning only from the
     * first occurrence of a configured marker text to the end of the HTML.
     */
    private void prefetchImages(String url, String html, int fetchCount) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;I)V", new Object[]{this, url, html, Integer.valueOf(fetchCount)});
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A count of 0 or less turns prefetching off for this entry.
        if (fetchCount <= 0) {
            LogHelper.error("preSSR", "fetchCount < 1, " + url);
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        // Both the marker text and the image pattern come from config with built-in defaults, so
        // either can change without new code.
        String truncateText = ConfigHelper.getString("ssr_preload_truncate_text", "mui-zebra-page-content");
        if (TextUtils.isEmpty(truncateText)) {
            LogHelper.error("preSSR", "ssr_preload_truncate_text 为空，中止下载, " + url);
            return;
        }
        int indexOf = html.indexOf(truncateText);
        if (indexOf < 0) {
            LogHelper.debug("preSSR", "ssr_preload_truncate_text 字段串未找到：%s %s", truncateText, url);
            return;
        }
        // Text before the marker, such as the page head, is never scanned.
        String content = html.substring(indexOf);
        // The pattern is compiled again on every call from the current config value.
        Matcher matcher = Pattern.compile(ConfigHelper.getString("ssr_preload_image_regex", "(https?:)?//(gw|img|gjusp).alicdn.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|].(gif|jpg|png|webp|jpeg)")).matcher(content);
        while (matcher.find()) {
            String imageUrl = H5Utils.fixUrl(content.substring(matcher.start(), matcher.end()));
            // Repeated images count once: with fetchCount 3 and matches A, A, B, C, D, the list
            // ends as A, B, C and the loop stops before D.
            if (!imageUrls.contains(imageUrl)) {
                imageUrls.add(imageUrl);
                if (imageUrls.size() >= fetchCount) {
                    break;
                }
            }
        }
        // Phenix is called only when at least one image was found, and the elapsed time is logged
        // along with the URL list.
        if (!imageUrls.isEmpty()) {
            Phenix.h().a(null, imageUrls).a();
            LogHelper.debug("preSSR", "prefetchImage: useTime=%d, %s, %s", Long.valueOf(System.currentTimeMillis() - currentTimeMillis), url, JSON.toJSONString(imageUrls));
        }
    }

    /**
     * Deletes a URL's cache file if it exists and then starts a preload without image prefetch,
     * which downloads the entry again once isCacheExpired sees no file. Nothing happens when the
     * key is empty or no file exists.
     */
    public void removeSsrCache(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        String cacheKey = CacheKeyHelper.getCacheKey(url);
        if (!TextUtils.isEmpty(cacheKey)) {
            File cacheFile = getCacheFile(cacheKey);
            if (cacheFile.exists()) {
                cacheFile.delete();
                LogHelper.debug("preSSR", "removeSsrCache key=%s, %s", cacheKey, url);
                preloadSsrs(false);
            }
        }
    }

    /**
     * Performs a blocking GET and returns the body only for status 200; any other status or
     * exception returns null. It must run off the main thread, as the download supplier does.
     */
    private String fetchSsrHtml(Context context, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, url});
        }
        try {
            LogHelper.error("getSsrHtml", "url: " + url);
            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);
            // Connect timeout 16 s and read timeout 8 s, in milliseconds.
            request.setConnectTimeout(16000);
            request.setReadTimeout(8000);
            request.setCharset("UTF-8");
            Map<String, String> headers = new HashMap<>();
            // Device location and screen size go in as custom "s-" headers, beside a web view user
            // agent.
            addSsrHeaders(context, headers);
            headers.put("user-agent", H5Utils.getWebviewUA(context, WebSettings.getDefaultUserAgent(context)));
            CookieSyncManager.createInstance(context);
            // The web view cookie for the URL travels in the "s-cookie" header instead of the
            // request's own cookie handling.
            headers.put("s-cookie", CookieManager.getInstance().getCookie(url));
            request.setMethod(MethodEnum.GET.getMethod());
            request.setHeaders(ANetworkConverter.a(headers));
            // Request cookies are turned off so that only the "s-cookie" header carries them.
            request.setCookieEnabled(false);
            Response response = network.syncSend(request, context);
            if (response.getStatusCode() == 200) {
                byte[] bytedata = response.getBytedata();
                // The body is decoded with the platform default charset.
                return new String(bytedata);
            }
        } catch (Exception e) {
            LogHelper.error("preSSR", e.getMessage(), e, new Object[0]);
        }
        return null;
    }

    /**
     * Adds location and layout headers to the given map in place. Location is optional: if it is
     * null or reading it throws, the other two headers are still added.
     */
    public static void addSsrHeaders(Context context, Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/util/Map;)V", new Object[]{context, map});
            return;
        }
        try {
            LocationVO location = LocationManager.getInstance().getLocation();
            if (location != null) {
                String cityCode = location.getCityCode();
                String longitude = String.valueOf(location.getLongitude());
                String latitude = String.valueOf(location.getLatitude());
                JSONObject locationInfo = new JSONObject();
                locationInfo.put("cityCode", cityCode);
                locationInfo.put("longitude", longitude);
                locationInfo.put("latitude", latitude);
                // The location header is a JSON object holding cityCode, longitude and latitude,
                // all as strings.
                map.put("s-location-info", locationInfo.toJSONString());
            }
        } catch (Exception e) {
            LogHelper.warn("addSsrHeaderArgs", "未接入LocationSDK");
        }
        // Pixels are turned into density-independent units and truncated: a 72 px status bar at
        // density 3.0 gives "24", and a 1080 px screen width gives "360".
        map.put("s-navbar-height", String.valueOf((int) (StatusBarUtils.getStatusBarHeight(context) / UiUtils.getDensity(context))));
        map.put("s-window-width", String.valueOf((int) (UiUtils.getScreenWidth(context) / UiUtils.getDensity(context))));
    }

    /**
     * Maps a key to <cacheDir>/ssr/<cacheKey>.html; for example "abc" gives ssr/abc.html. The
     * folder is not created here.
     */
    private File getCacheFile(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (File) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Ljava/io/File;", new Object[]{this, cacheKey});
        }
        File file = new File(StaticContext.getContext().getCacheDir(), "ssr");
        return new File(file, cacheKey + ".html");
    }

    /**
     * Called on login and logout; it deletes every file in the "ssr" folder, including any
     * in-progress .html.tmp file, and then the folder itself.
     */
    public void clearCache() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
        } else {
            File dir = new File(StaticContext.getContext().getCacheDir(), "ssr");
            // A directory can only be deleted once it is empty
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            // The folder is removed too; the next download creates it again.
            dir.delete();
        }
    }

    /**
     * Sends a "ssr_preload_info" custom event with the miss reason and both URLs, and writes the
     * same map to the log as JSON.
     */
    public void logPreloadMiss(String loadUrl, String configUrl, String reason) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, loadUrl, configUrl, reason});
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("ssr_preload_miss_reason", reason);
        hashMap.put("loadUrl", loadUrl);
        hashMap.put("configUrl", configUrl);
        UniApi.getUserTracker().trackCustomEvent("ssr_preload_info", null, hashMap);
        LogHelper.error("preSSR", "ssr_preload_info: " + JSON.toJSONString(hashMap));
    }
}
