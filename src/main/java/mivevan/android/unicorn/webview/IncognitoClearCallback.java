/*
 * Logs, at debug level through the given TripWebview's logger, the Boolean result reported when
 * incognito-mode cookies are cleared.
 */
package mivevan.android.unicorn.webview;

import android.webkit.ValueCallback;

/**
 * 无痕模式 Cookie 清理回调
 */
class IncognitoClearCallback implements ValueCallback<Boolean> {
    private final TripWebview webview;

    IncognitoClearCallback(TripWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        webview.getLogger().debug("clearIncognitoData", "无痕模式Cookie已清理: " + value);
    }
}
