/*
 * Parameters of one FCache load: the requesting source (WebView or Weex), the URL and referer,
 * plus a combo loading flag that defaults to false.
 */
package com.zenvelix.android.fcache;

/**
 * FCache加载请求参数
 */
public class FCacheRequest {
    public Source source;
    public String url;
    public String referer;

    public boolean loadComboOnlyLocal = false;

    public boolean isLoadComboOnlyLocal() {
        return loadComboOnlyLocal;
    }

    public void setLoadComboOnlyLocal(boolean loadComboOnlyLocal) {
        this.loadComboOnlyLocal = loadComboOnlyLocal;
    }

    public FCacheRequest(Source source, String url, String referer) {
        this.source = source;
        this.url = url;
        this.referer = referer;
    }

    /**
     * URL-only constructor leaves source and referer null.
     */
    public FCacheRequest(String url) {
        this.url = url;
    }

    public enum Source {
        WEBVIEW, WEEX
    }
}
