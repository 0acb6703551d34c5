/*
 * Describes one resource lookup: its URL, where it came from, and an optional referer and cache
 * naming.
 */
package mivevan.android.fcache;

public class FCacheRequest {

    private String url;
    private Source source;
    private String referer;
    private String cacheName;
    private String cacheKey;

    /**
     * A URL starting with // gets an https: prefix; the source is fixed to WEBVIEW, the referer
     * stays null, and a null url throws NullPointerException.
     */
    public FCacheRequest(String url) {
        this.url = url;
        if (url.startsWith("//"))
            this.url = "https:" + this.url;
        this.source = Source.WEBVIEW;
    }

    /**
     * Unlike the single-argument form, this keeps the URL exactly as given.
     */
    public FCacheRequest(FCacheRequest.Source source, String url, String referer) {
        this.source = source;
        this.url = url;
        this.referer = referer;
    }

    public boolean isPreload() {
        return false;
    }

    public String getReferer() {
        return referer;
    }

    public Source getSource() {
        return source;
    }

    public String getCacheName() {
        return cacheName;
    }

    public String getUrl() {
        return url;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public enum Source {
        /**
         * Each source carries its own value string, read through getValue.
         */
        WEBVIEW("cache"),
        WEEX("weexCache"),
        FLUGY("flugyCache");

        private String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
