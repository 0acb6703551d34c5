// Replacement for the config center listener: namespace and update info ("fromCache", "configVersion").
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {

    void onConfigUpdate(String namespace, Map<String, String> info);
}
