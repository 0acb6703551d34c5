// Stand-in for the UC core's resource precache. The system WebView has no such cache, so resources handed in here are closed and the page loads them the normal way.
package com.uc.webview.export.extension;

import com.uc.webview.export.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class StorageUtils {

    private StorageUtils() {
    }

    public static void precacheResources(Map<String, WebResourceResponse> resources, Map<String, String> options) {
        if (resources == null) {
            return;
        }
        for (WebResourceResponse response : resources.values()) {
            InputStream data = response == null ? null : response.getData();
            if (data != null) {
                try {
                    data.close();
                } catch (Exception ignored) {
                    // nothing to release
                }
            }
        }
    }
}
