// Stand-in for the UC web core's UCClient: UC-only page events (embedded views, permission prompts, load milestones). The system core never raises them; the defaults do nothing.
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.Map;

public class UCClient {

    public IEmbedView getEmbedView(EmbedViewConfig embedViewConfig, IEmbedViewContainer container) {
        return null;
    }

    public void onGeneralPermissionsShowPrompt(Map<String, String> params, ValueCallback<Map<String, String>> callback) {
    }

    public void onWebViewEvent(WebView webView, int type, Object extra) {
    }
}
