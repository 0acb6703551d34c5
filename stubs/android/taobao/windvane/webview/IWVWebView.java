// Replacement for WindVane's web view interface, which plugins and the bridge talk to.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IWVWebView {
    Context getContext();

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
