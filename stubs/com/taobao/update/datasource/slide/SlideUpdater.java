// Stand-in for the app-update SDK's remote-config (slide) updater: no remote config arrives here, so it holds no
// results.
package com.taobao.update.datasource.slide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SlideUpdater {
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    /**
     * The latest results by pod name.
     */
    public Map<String, Object> a() {
        return results;
    }
}
