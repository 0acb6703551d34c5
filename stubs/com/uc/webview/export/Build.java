// Stand-in for the UC web core's build info: no UC core is loaded, so the core version names the system WebView.
package com.uc.webview.export;

public class Build {
    public static final String CORE_VERSION = "system";
}
