// Replacement for TLog's helpers: parses a module-level setting such as "network:W,login:D" into
// module -> LogLevel.
package com.taobao.tao.log;

import java.util.HashMap;
import java.util.Map;

public class TLogUtils {

    private TLogUtils() {
    }

    /** Entries are separated by ',' or ';', each "module:level"; entries that do not parse are skipped. */
    public static Map<String, LogLevel> j(String setting) {
        Map<String, LogLevel> levels = new HashMap<>();
        if (setting == null) {
            return levels;
        }
        for (String entry : setting.split("[,;]")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            String module = entry.substring(0, colon).trim();
            LogLevel level = LogLevel.of(entry.substring(colon + 1));
            if (!module.isEmpty() && level != null) {
                levels.put(module, level);
            }
        }
        return levels;
    }
}
