/*
 * Lets filters and adapters reach a web view without knowing its concrete class. It covers
 * JavaScript calls and events, navigation, screenshots, URL and user agent, logging, lifecycle,
 * and the per-view track and UI adapters. PhenixFilter and TrackUrlFilter both check
 * getTrackAdapter for null before each use.
 */
package mivevan.android.unicorn.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import mivevan.android.logger.AppLogger;

public interface IWebView {
   /**
    * 通过webview调用js的方法
    */
    void call2Js(String callback, String jsonData);

    /**
     * Sends a named event with its data as a JSON string.
     */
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

   /**
    * 获取Context
    */
   Context getContext();

   /**
    * 返回埋点的Adapter
    */
    ITrackAdapter getTrackAdapter();

    /**
     * 返回UI的Adapter
     */
    IUIAdapter getUIAdapter();

   /**
    * 判断是否为弹框
    */
    boolean isPoplayer();

    /**
     * The script's result comes back later through resultCallback.
     */
    void evaluateJavascript(String javascript, ValueCallback<String> resultCallback);

    /**
     * TrackUrlFilter passes this URL as the second argument of trackAPlusData.
     */
    String getUrl();

    String getUserAgentString();
    /**
     * Full-page capture; the bitmap arrives later through the callback.
     */
    void screenshotFullPage(Bitmap.Config config, ValueCallback<Bitmap> callback);
    AppLogger getLogger();
    void loadUrl(String url);
    void destroy();
    boolean isTransparent();
    void setTransparent(boolean transparent);
    /**
     * TrackUrlFilter sends no track data for any view whose isPoplayer is true.
     */
    void setPoplayer(boolean poplayer);
}
