package mivevan.android.unicorn.urc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Cache settings of one page, read from a manifest JSON (orange, hc or cached copy). type is
 * "ssr" or "csr"; keyArgs and ignoreArgs choose which query arguments make up the cache key;
 * maxAge is in seconds; from tells where the manifest came from ("orange", "hc" or "cache").
 */
public class CacheManifest {
    public String url;
    public String type;
    public String version;
    public String from;
    public String loadType;
    public int maxAge;
    public int cachePolicy;
    public List<String> keyArgs;
    public List<String> ignoreArgs;
    public boolean allowPagePrefetch;
    public JSONObject ssrConfig;
    public List<String> offlineResources;
    public boolean injectOfflineResources;
    public List<String> idleResources;
    /**
     * Entries are either page URLs or objects with a "url".
     */
    public JSONArray linkPages;
    public JSONArray dataPrefetch;
    public List<DataIntercept> dataIntercept;
    public List<DocumentIntercept> documentIntercept;

    /**
     * An API whose responses are scanned with parseRegex for pages to preload; at most
     * limitCount URLs are taken. Global intercepts come from the pre-cache data, not from a page.
     */
    public static class DataIntercept {
        public String url;
        public String parseRegex;
        public int limitCount;
        public boolean isGlobal;
    }

    /**
     * A pattern run over the page HTML to find resources to preload; at most limitCount URLs are
     * taken.
     */
    public static class DocumentIntercept {
        public String parseRegex;
        public int limitCount;
    }
}
