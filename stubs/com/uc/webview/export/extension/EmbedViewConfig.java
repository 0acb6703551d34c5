// Stand-in for the UC core's embedded-view description: the attributes of the page's embed element.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {
    public Map<String, Object> mObjectParam = new HashMap<>();
}
