/*
 * Receives start and finish notifications of a page load, with the view and URL, and the favicon
 * on start.
 */
package mivevan.android.unicorn.interfaces;

import android.graphics.Bitmap;

import com.uc.webview.export.WebView;

public interface ILoadStateAdapter {
    /**
     * web加载开始
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * web加载结束
     */
    void onPageFinished(WebView view, String url);
}
