// Stand-in for the UC web core's UCExtension, the extra API of the UC core. WebView.getUCExtension() returns null on the system core, so the app takes its system-WebView paths; the members are here for the callers that test for it.
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.webkit.ValueCallback;

public class UCExtension {
    private final UCSettings mSettings = new UCSettings();

    private UCExtension() {
    }

    public void setClient(UCClient client) {
    }

    public void setInjectJSProvider(InjectJSProvider provider, int types) {
    }

    public void setTextSelectionClient(TextSelectionClient client) {
    }

    public UCSettings getUCSettings() {
        return mSettings;
    }

    public void setIsPreRender(boolean preRender) {
    }

    /** No UC renderer, so there is no snapshot to copy. */
    public boolean getCurrentPageSnapshot(Rect src, Rect dst, Bitmap bitmap, boolean fullPage, int flags) {
        return false;
    }

    public void getCurrentPageFullSnapshot(Bitmap.Config config, ValueCallback<Bitmap> callback) {
        callback.onReceiveValue(null);
    }

    /**
     * Gives the script (type 1) or head markup (type 16) the core injects into a page. Callers
     * implement one of the two forms.
     */
    public interface InjectJSProvider {
        default String getJS(int type) {
            return getJS(type, null);
        }

        default String getJS(int type, String callBackData) {
            return null;
        }
    }

    public interface TextSelectionClient {
        boolean onShareClicked(String summary);

        boolean onSearchClicked(String summary);

        boolean shouldShowShareItem();

        boolean shouldShowSearchItem();
    }
}
