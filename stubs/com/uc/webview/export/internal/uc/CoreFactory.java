// Stand-in for the UC core factory: warming up the core has nothing to do on the system WebView.
package com.uc.webview.export.internal.uc;

public class CoreFactory {

    private CoreFactory() {
    }

    public static void a() {
    }
}
