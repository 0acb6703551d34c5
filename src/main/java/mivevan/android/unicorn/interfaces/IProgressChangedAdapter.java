/*
 * Receives each change in a web view's load progress.
 */
package mivevan.android.unicorn.interfaces;

import com.uc.webview.export.WebView;

public interface IProgressChangedAdapter {
    /**
     * web加载进度变化
     */
    void onProgressChanged(WebView view, int newProgress);
}
