package com.zenvelix.android.performancev2.protocol;

public interface IWebViewAdapter {

    /**
     * Views are typed as Object so the adapter can use any WebView implementation.
     */
    public Object createWebView();

    public void loadUrl(Object view, String url);

    public void destroyWebView(Object view);
}
