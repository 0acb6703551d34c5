// Stand-in for the UC web core's WebView: a FrameLayout that holds an android.webkit.WebView and hands every call on to it; the page's picture is what this view draws. There is no UC core here, so it always reports the system core (type 2).
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.UCExtension;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class WebView extends FrameLayout {

    /** Core type of the Android system WebView, the only core this stand-in has. */
    private static final int CORE_TYPE_SYSTEM = 2;

    private final CoreView mCoreView;
    private WebViewClient mClient;
    private WebSettings mSettings;
    private boolean mDestroyed;

    public WebView(Context context) {
        this(context, null, false);
    }

    public WebView(Context context, boolean forceSystemWebView) {
        this(context, null, forceSystemWebView);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * forceSystemWebView is ignored in this stub: every constructor ends here and wraps the system
     * WebView, whatever the flag says.
     */
    public WebView(Context context, AttributeSet attrs, boolean forceSystemWebView) {
        super(context, attrs);
        mCoreView = new CoreView(context);
        addView(mCoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    /**
     * The UC extension only exists on the UC core; on the system core it is null.
     */
    public UCExtension getUCExtension() {
        return null;
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    public android.webkit.WebView getCoreView() {
        return mCoreView;
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mCoreView.getSettings());
        }
        return mSettings;
    }

    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client;
        mCoreView.setWebViewClient(client == null ? null : new ClientAdapter(client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        mCoreView.setWebChromeClient(client == null ? null : new ChromeClientAdapter(client));
    }

    public void setDownloadListener(DownloadListener listener) {
        mCoreView.setDownloadListener(listener);
    }

    public void addJavascriptInterface(Object object, String name) {
        mCoreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCoreView.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        mCoreView.loadUrl(url);
        reportPageLoaded(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mCoreView.loadUrl(url, additionalHttpHeaders);
        reportPageLoaded(url);
    }

    /** No page content is fetched here: a page the client intercepts shows its answer, and a loaded URL is reported started and finished to the client, as a core does once it has loaded. */
    private void reportPageLoaded(final String url) {
        if (url != null && url.startsWith("javascript:")) {
            return; // script run on the page, not a page load
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mClient != null && !mDestroyed) {
                    showInterceptedPage(url);
                    mClient.onPageStarted(WebView.this, url, null);
                    mClient.onPageFinished(WebView.this, url);
                }
            }
        });
    }

    /** As a core does before fetching a page, asks the client for it: a page the client answers shows that content. */
    private void showInterceptedPage(String url) {
        WebResourceResponse response = mClient.shouldInterceptRequest(this, new WebResourceRequest(url, null));
        if (response == null || response.getData() == null) {
            return;
        }
        String encoding = response.getEncoding() == null ? "utf-8" : response.getEncoding();
        try (InputStream in = response.getData()) {
            mCoreView.loadDataWithBaseURL(url, new String(in.readAllBytes(), encoding), response.getMimeType(), encoding, url);
        } catch (IOException e) {
            // the page shows nothing, as a core whose answer fails to read
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mCoreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void postUrl(String url, byte[] postData) {
        mCoreView.postUrl(url, postData);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mCoreView.evaluateJavascript(script, resultCallback);
    }

    public void reload() {
        mCoreView.reload();
    }

    public void stopLoading() {
        mCoreView.stopLoading();
    }

    public boolean canGoBack() {
        return mCoreView.canGoBack();
    }

    public void goBack() {
        mCoreView.goBack();
    }

    public void clearHistory() {
        mCoreView.clearHistory();
    }

    public void clearSslPreferences() {
        mCoreView.clearSslPreferences();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCoreView.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        mCoreView.clearFormData();
    }

    public String getUrl() {
        return mCoreView.getUrl();
    }

    public String getOriginalUrl() {
        return mCoreView.getOriginalUrl();
    }

    public int getProgress() {
        return mCoreView.getProgress();
    }

    /** The page as this view draws it, at this view's size. */
    public Picture capturePicture() {
        Picture picture = new Picture();
        draw(picture.beginRecording(getWidth(), getHeight()));
        picture.endRecording();
        return picture;
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = mCoreView.getHitTestResult();
        return result == null ? new HitTestResult(0, null) : new HitTestResult(result.getType(), result.getExtra());
    }

    public void onPause() {
        mCoreView.onPause();
    }

    public void onResume() {
        mCoreView.onResume();
    }

    public void destroy() {
        mDestroyed = true;
        mCoreView.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Called before the core view exists when a style sets the background during construction.
        if (mCoreView != null) {
            mCoreView.setBackgroundColor(color);
        }
    }

    /**
     * Called by the core view after its content scrolled.
     */
    public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Called by the core view for every scroll step; over-scroll beyond the content edges is
     * handled by the core view itself.
     */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                    int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return mCoreView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public static class HitTestResult {
        private final int mType;
        private final String mExtra;

        private HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    /** The system WebView doing the work; scroll callbacks go back to the outer view. */
    private final class CoreView extends android.webkit.WebView {
        CoreView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            WebView.this.coreOnScrollChanged(l, t, oldl, oldt);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return WebView.this.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                  int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    /** Hands the system WebView's client calls on to the UC-style client, with this view as the view. */
    private final class ClientAdapter extends android.webkit.WebViewClient {
        private final WebViewClient mClient;

        ClientAdapter(WebViewClient client) {
            mClient = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(WebView.this, new WebResourceRequest(request));
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mClient.onPageFinished(WebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         android.webkit.WebResourceRequest request) {
            WebResourceResponse response = mClient.shouldInterceptRequest(WebView.this, new WebResourceRequest(request));
            return response == null ? null : response.toSystemResponse();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                    android.webkit.WebResourceError error) {
            mClient.onReceivedError(WebView.this, new WebResourceRequest(request),
                    new WebResourceError(error.getErrorCode(), error.getDescription()));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            mClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceResponse errorResponse) {
            mClient.onReceivedHttpError(WebView.this, new WebResourceRequest(request),
                    WebResourceResponse.fromSystemResponse(errorResponse));
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            mClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            mClient.onFormResubmission(WebView.this, dontResend, resend);
        }
    }

    /** Hands the system WebView's chrome calls on to the UC-style chrome client. */
    private final class ChromeClientAdapter extends android.webkit.WebChromeClient {
        private final WebChromeClient mClient;

        ChromeClientAdapter(WebChromeClient client) {
            mClient = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            mClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            mClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
            return mClient.onJsAlert(WebView.this, url, message, new JsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                  android.webkit.JsPromptResult result) {
            return mClient.onJsPrompt(WebView.this, url, message, defaultValue, new JsPromptResult(result));
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, android.webkit.GeolocationPermissions.Callback callback) {
            mClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
        }

        @Override
        public void onPermissionRequest(android.webkit.PermissionRequest request) {
            mClient.onPermissionRequest(new PermissionRequest(request));
        }

        @Override
        public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
            mClient.onShowCustomView(view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            mClient.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return mClient.onShowFileChooser(WebView.this, filePathCallback,
                    new WebChromeClient.FileChooserParams(fileChooserParams));
        }
    }
}
