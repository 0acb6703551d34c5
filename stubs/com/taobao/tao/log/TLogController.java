// Replacement for the TLog level switch: keeps the global level and the per-module levels callers set,
// and decides which lines TLog passes to android.util.Log.
package com.taobao.tao.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TLogController {

    private static final TLogController INSTANCE = new TLogController();

    private volatile LogLevel level = LogLevel.ALL;
    private final Map<String, LogLevel> moduleLevels = new ConcurrentHashMap<>();

    private TLogController() {
    }

    public static TLogController e() {
        return INSTANCE;
    }

    /** Sets the global level; a null level is ignored. */
    public void g(LogLevel logLevel) {
        if (logLevel != null) {
            this.level = logLevel;
        }
    }

    /** Replaces the per-module levels with the given ones. */
    public void b(Map<String, LogLevel> levels) {
        moduleLevels.clear();
        if (levels != null) {
            for (Map.Entry<String, LogLevel> entry : levels.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    moduleLevels.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** Turns the per-module levels off, so only the global level applies. */
    public void c() {
        moduleLevels.clear();
    }

    boolean isLoggable(LogLevel lineLevel, String module) {
        if (TLogInitializer.i().debug) {
            return true;
        }
        LogLevel threshold = module == null ? null : moduleLevels.get(module);
        if (threshold == null) {
            threshold = level;
        }
        return lineLevel.ordinal() >= threshold.ordinal();
    }
}
