/*
 * Builds one instance of each config source up front and hands out that same shared instance
 * whenever its type key is asked for.
 */
package mivevan.android.configcenter.source;

import android.text.TextUtils;

import mivevan.android.configcenter.sourceimpl.FCCCacheImpl;
import mivevan.android.configcenter.sourceimpl.FCCOrangeImpl;

import java.util.HashMap;
import java.util.Map;

public class FCCSourceManager {

    private final Map<String, FCCSource> sources = new HashMap<>();

    /**
     * Source keys are "orange" and "zenvelix_cache".
     */
    public FCCSourceManager() {
        sources.put("orange", new FCCOrangeImpl());
        sources.put("zenvelix_cache", new FCCCacheImpl());
    }

    public FCCSource getSource(String type) {
        // Null or empty types return null before the map is read; any key not registered in the
        // constructor also yields null.
        if (TextUtils.isEmpty(type)) return null;
        return sources.get(type);
    }

}
