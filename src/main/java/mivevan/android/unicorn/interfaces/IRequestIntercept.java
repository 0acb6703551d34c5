/*
 * Lets a host decide, from the URL alone, whether to intercept a request.
 */
package mivevan.android.unicorn.interfaces;

public interface IRequestIntercept {
    /**
     * webview shouldInterceptRequest时调用
     */
    boolean shouldInterceptRequest(String url);
}
