package com.taobao.trip.h5container.interfaces;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

/**
 * Web view of the H5 container as the JS bridge and its plugins see it.
 */
public interface IWebView {
    /**
     * 通过webview调用js的方法
     */
    void call2Js(String callback, String jsonData);

    void fireEvent(String eventName, String dataJson);

    /**
     * 刷新
     */
    void refresh();

    /**
     * 截取当前页面图片
     */
    Bitmap screenshot();

    /**
     * 后退
     */
    boolean back();

    Context getContext();

    ITrackAdapter getTrackAdapter();

    IUIAdapter getUIAdapter();

    boolean isPoplayer();

    void setPoplayer(boolean poplayer, boolean adjustBgColor);

    void evaluateJavascript(String javascript, ValueCallback<String> resultCallback);

    String getUrl();

    String getUserAgentString();

    void loadUrl(String url);

    /**
     * Results of pages the web view opened for a result; nothing by default.
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
