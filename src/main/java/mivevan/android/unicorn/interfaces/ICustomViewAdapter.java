/*
 * Host callbacks to show a page-provided custom View, with its WebChromeClient callback, and later
 * hide it.
 */
package mivevan.android.unicorn.interfaces;

import android.view.View;

import com.uc.webview.export.WebChromeClient;

public interface ICustomViewAdapter {
    /**
     * 显示自定义View
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * 隐藏自定义View
     */
    void onHideCustomView();

}
