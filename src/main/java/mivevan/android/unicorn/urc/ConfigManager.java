/*
 * Holds the URL resource cache configuration: feature switches, URL patterns, excluded query
 * parameters and blacklists read from the "urc-config" remote namespace, plus cache manifests
 * supplied locally or built from remote JSON. The four blacklist fields start null and are filled
 * only when the listener registered in the private constructor fires, so until then each blacklist
 * check returns false. Manifests come either from addHCManifest, which keeps a whole list under
 * the instance lock, or from getOrangeManifestWithSpm and getOrangeManifestWithUrl, which both
 * pass JSON through parseManifest to fill in defaults. A separate map ties query-less page URLs to
 * manifest URLs.
 */
package mivevan.android.unicorn.urc;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.logger.AppLogger;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.H5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigManager {
    private static volatile ConfigManager instance;
    private AppLogger logger = URCLogger.getLogger();
    /**
     * Replaced as a whole by addHCManifest and scanned by getHCManifest, both under the lock on
     * this instance.
     */
    private List<CacheManifest> hcManifests = new ArrayList<>();
    private JSONObject hcConfig = new JSONObject();
    private Map<String, String> manifestUrls = new ConcurrentHashMap<>();
    private JSONArray urlBlacklist; // 接口配置黑名单
    private JSONArray pageBlacklist; // 页面配置黑名单
    private JSONArray prefetchBlacklist; // 预取黑名单
    private List<String> globalIgnoreArgs; // 全局参数黑名单

    private ConfigManager() {
        // Each update re-reads all four lists, not just the changed keys; an empty value keeps the
        // previous list rather than clearing it.
        UniApi.getConfigService().registerListener("urc-config", new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String nameSpace, Map<String, String> changedKeyValue) {
                try {
                    String blackList = UniApi.getConfigService().getString("urc-config", "urlBlacklist", "");
                    if (!TextUtils.isEmpty( blackList)) {
                        urlBlacklist = JSON.parseArray(blackList);
                    }
                    String pageList = UniApi.getConfigService().getString("urc-config", "pageBlacklist", "");
                    if (!TextUtils.isEmpty( pageList)) {
                        pageBlacklist = JSON.parseArray(pageList);
                    }
                    String prefetchList = UniApi.getConfigService().getString("urc-config", "prefetchBlacklist", "");
                    if (!TextUtils.isEmpty( prefetchList)) {
                        prefetchBlacklist = JSON.parseArray(prefetchList);
                    }
                    String ignoreArgs = UniApi.getConfigService().getString("urc-config", "globalIgnoreArgs", "");
                    if (!TextUtils.isEmpty( ignoreArgs)) {
                        globalIgnoreArgs = JSON.parseArray(ignoreArgs).toJavaList(String.class);
                    }

                    // Runs only after all lists parse; an exception in any earlier parse skips the
                    // remaining lists and this init.
                    JsRuntime.getInstance().init();
                } catch (Exception e) {
                    logger.logError("config", e.getMessage(), e);
                }
                // Outside the try, so the interceptor check runs even when parsing or runtime init
                // threw.
                ResourceManager.getInstance().checkMtopInterceptor();
            }
        }, false);
    }

    /**
     * Double-checked locking; volatile on instance keeps other threads from seeing a partly built
     * object.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void addHCManifest(List<CacheManifest> manifests) {
        synchronized (this) {
            // Clear and add happen inside one lock, so getHCManifest never scans a half-replaced
            // list.
            hcManifests.clear();
            hcManifests.addAll(manifests);
        }
    }

    public void addManifestUrl(String url, String manifestUrl) {
        url = H5Utils.getUrlWithoutQuery(url);
        manifestUrls.put(url, manifestUrl);
    }

    /**
     * True only when the remote flag, default false, and the local debug switch "urcSwitch",
     * default true, are both on.
     */
    public boolean enableCache() {
        boolean debug = H5Utils.getDebugBooleanConfig("urcSwitch", true);
        return UniApi.getConfigService().getBoolean("urc-config",  "enableCache", false) && debug;
    }

    public boolean enableComboCache() {
        boolean debug = H5Utils.getDebugBooleanConfig("urcSwitch", true);
        return UniApi.getConfigService().getBoolean("urc-config", "enableComboCache", true) && debug;
    }

    public boolean enableDataIntercept() {
        return UniApi.getConfigService().getBoolean("urc-config", "enableDataIntercept", true);
    }

    /**
     * Prefetch also needs enableCache, so it stays off while the cache flag is at its false
     * default.
     */
    public boolean enablePrefetch() {
        return enableCache() && UniApi.getConfigService().getBoolean("urc-config", "enablePrefetch", true);
    }

    /**
     * The built-in pattern is the default when the config has no value; parseManifest also uses
     * this for dataIntercept entries without a pattern.
     */
    public String getDefaultSSRUrlRegex() {
        String defaultSSRUrlRegex = "(https?:)?//(outfliggys|fliggyssr|fliggyrax|pre-fliggyssr|pre-fliggyrax|ssr|phecda-ssr)(\\.m|wapa)?.taobao.com/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+";
        return UniApi.getConfigService().getString("urc-config", "defaultSSRUrlRegex", defaultSSRUrlRegex);
    }

    public String getDefaultUrlRegex() {
        // The built-in pattern needs a host and at least one path character after the slash, so
        // "//a.b/c" matches but "//a.b/" does not.
        String defaultUrlRegex = "(https?:)?//[-\\.\\w]+/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+";
        return UniApi.getConfigService().getString("urc-config", "defaultUrlRegex", defaultUrlRegex);
    }

    /**
     * Builds a new list on every call, so callers may change it; remote globalIgnoreArgs are
     * appended without removing duplicates.
     */
    public List<String> getGlobalExcludeArgs() {
        List<String> excludeArgs = new ArrayList<>();
        excludeArgs.addAll(Arrays.asList("fpt",
                "frm",
                "ttid",
                "spm",
                "nsTs",
                "nsNs",
                "client_version",
                "issb",
                "sb_redirect_auto",
                "spmUrl",
                "pre_pageVersion",
                "_projVer",
                "deviceid",
                "client_type",
                "__callback_id__",
                "_fli_pressr",
                "_fli_from_cache",
                "_fli_unique_id",
                "_ana_multi_tab",
                "_fli_multi_tab",
                "_fli_top_bar",
                "_fp_preload",
                "_fli_from_prefetch",
                "_fli_no_prefetch",
                "_fl_auto_preload_spm",
                "_fli_auto_preload_spm",
                "_fli_from_update",
                "_use_stream",
                "_fz_cli_cache_key",
                "_fli_request_code",
                "_fli_anim_type",
                "imei",
                "aplusDebug",
                "aplus_track_debug_id"));

        if (globalIgnoreArgs != null) {
           excludeArgs.addAll(globalIgnoreArgs);
        }

        return excludeArgs;
    }

    public int getGlobalMaxAge() {
        // The default is 60*60*24*3 = 259200; parseManifest applies it to any manifest whose
        // maxAge is 0.
        return UniApi.getConfigService().getInt("urc-config", "maxAge", 60 * 60 * 24 * 3);
    }

    public JSONObject getHCConfig() {
        return hcConfig;
    }

    /**
     * Returns the first manifest in list order whose url pattern matches and whose keyArgs all
     * appear as query parameter names; with keyArgs ["id"], "...?id=1&spm=x" qualifies but
     * "...?spm=x" does not. Null when none qualifies.
     */
    public CacheManifest getHCManifest(String url) {
        synchronized (this) {
            for (CacheManifest manifest : hcManifests) {
                if (StringUtils.matches(url, manifest.url)) {
                    Set<String> urlParams = Uri.parse(url).getQueryParameterNames();
                    if (urlParams.containsAll(manifest.keyArgs)) {
                        return manifest;
                    }
                }
            }
            return null;
        }
    }

    public String getManifestUrl(String url) {
        url = H5Utils.getUrlWithoutQuery(url);
        return manifestUrls.get(url);
    }

    /**
     * Uses the spm as a key in the "urc-biz" namespace; the spm string is also what parseManifest
     * tests page URLs against.
     */
    public CacheManifest getOrangeManifestWithSpm(String spm) {
        String configStr = UniApi.getConfigService().getString("urc-biz", spm, "");
        if (!TextUtils.isEmpty(configStr)) {
            JSONObject json = JSON.parseObject(configStr);
            return parseManifest(json, spm);
        }
        return null;
    }

    /**
     * Takes the first rule in "url_rules" whose "url" pattern matches; later rules are not
     * consulted even if they also match.
     */
    public CacheManifest getOrangeManifestWithUrl(String url) {
        // 获取配置列表
        String urlConfig = UniApi.getConfigService().getString("urc-config", "url_rules", "");
        JSONArray pageArr = JSON.parseArray(urlConfig);
        if (pageArr != null) {
            for (int i = 0; i < pageArr.size(); i++) {
                JSONObject jsonObject = pageArr.getJSONObject(i);
                String pageUrl = jsonObject.getString("url");
                // 匹配命中的url配置
                if (StringUtils.matches(url, pageUrl)) {
                    return parseManifest(jsonObject, url);
                }
            }
        }

        return null;
    }

    public boolean hasManifestUrl(String url) {
        url = H5Utils.getUrlWithoutQuery(url);
        return manifestUrls.containsKey(url);
    }

    public boolean isCdnUrl(String url) {
        final String cdnUrlRegex = UniApi.getConfigService().getString("urc-config", "defaultCdnUrlRegex", "");
        if (!TextUtils.isEmpty(cdnUrlRegex)) {
            String defaultCdnUrlRegex = cdnUrlRegex;
            if (H5Utils.getDebugBooleanConfig("cachePrecastCdnUrl", false)) {
                // The escaped backslash in the replacement becomes a single backslash, inserting
                // an optional "dev\." after the first "//", so a pattern for "//cdn.x" also
                // accepts "//dev.cdn.x".
                defaultCdnUrlRegex = cdnUrlRegex.replaceFirst("//", "//(dev\\\\.)?");
            }
            return StringUtils.matches(url, defaultCdnUrlRegex);
        }
        return false;
    }

    public boolean isComboUrl(String url) {
        // "??" must appear after position 0, and the URL must also match the CDN pattern; an empty
        // CDN pattern makes this false.
        return url.indexOf("??") > 0 && isCdnUrl(url);
    }

    public boolean isPageBlackList(String url) {
        // The local list is checked first, then the list held by RequestManager; a match in either
        // counts.
        if (matchesAnyUrl(pageBlacklist, url)) {
            // 接口命中页面黑名单
            return true;
        }
        return matchesAnyUrl(RequestManager.getInstance().getPageBlackList(), url);
    }

    public boolean isPrefetchBlackList(String url) {
        return matchesAnyUrl(prefetchBlacklist, url);
    }

    public boolean isUrlBlacklist(String url) {
        return matchesAnyUrl(urlBlacklist, url);
    }

    CacheManifest parseManifest(JSONObject json, String url) {
        if (json != null) {
            // 实例化配置
            CacheManifest manifest = json.toJavaObject(CacheManifest.class);
            JSONArray pages = json.getJSONArray("pages");
            if (pages != null) {
                for (int j = 0; j < pages.size(); j++) {
                    JSONObject page = pages.getJSONObject(j);
                    String pageUrl = page.getString("url");

                    // A substring test, not a pattern match; the first page whose url occurs in
                    // the given string wins and the loop stops.
                    if (url.contains(pageUrl)) {
                        // 如果有多份配置，使用匹配的配置进行初始化
                        manifest.url = pageUrl;
                        manifest.type = page.getString("type");

                        if (page.containsKey("keyArgs")) {
                            manifest.keyArgs = page.getJSONArray("keyArgs").toJavaList(String.class);
                        }
                        break;
                    }
                }
            }

            // Applied after the page override, so a page of type "ssr" without keyArgs also gets
            // ["*"].
            if (TextUtils.equals(manifest.type, "ssr") && manifest.keyArgs == null) {
                manifest.keyArgs = Arrays.asList("*");
            }

            if (TextUtils.equals(json.getString("loadType"), "loadRequest")) {
                manifest.loadType = "request";
            }

            if (manifest.maxAge == 0) {
                manifest.maxAge = ConfigManager.getInstance().getGlobalMaxAge();
            }

            // Only ssr (5) and csr (4) get a policy here; any other type keeps 0.
            if (manifest.cachePolicy == 0) {
                // 初始化一下cachepolicy
                if ("ssr".equals(manifest.type)) {
                    manifest.cachePolicy = 5;
                }else if("csr".equals(manifest.type)) {
                    manifest.cachePolicy = 4;
                }
            }

            if (manifest.dataIntercept != null) {
                for (CacheManifest.DataIntercept dataIntercept : manifest.dataIntercept) {
                    if (TextUtils.isEmpty(dataIntercept.parseRegex)) {
                        dataIntercept.parseRegex = ConfigManager.getInstance().getDefaultSSRUrlRegex();
                    }
                }
            }

            // A top-level parseRegex adds one document intercept after any already deserialized; a
            // missing limitCount reads as 0.
            if (json.containsKey("parseRegex")) {
                if (manifest.documentIntercept == null) {
                    manifest.documentIntercept = new ArrayList<>();
                }
                CacheManifest.DocumentIntercept intercept = new CacheManifest.DocumentIntercept();
                intercept.parseRegex = json.getString("parseRegex");
                intercept.limitCount = json.getIntValue("limitCount");

                manifest.documentIntercept.add(intercept);
            }
            return manifest;
        }
        return null;
    }

    public void setHCConfig(JSONObject hcConfig) {
        this.hcConfig = hcConfig;
    }

    /**
     * Each entry must be an object whose "url" field is a pattern; used for all three blacklists
     * despite the parameter name. A null list never matches.
     */
    private static boolean matchesAnyUrl(JSONArray urlBlacklist, String url) {
        if (urlBlacklist != null) {
            for (int i = 0; i < urlBlacklist.size(); i++) {
                JSONObject urlRule = urlBlacklist.getJSONObject(i);
                String statUrl = urlRule.getString("url");
                if (StringUtils.matches(url, statUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
}
