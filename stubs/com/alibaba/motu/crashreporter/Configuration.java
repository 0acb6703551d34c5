// Replacement for the crash reporter's configuration: keeps the options callers set.
package com.alibaba.motu.crashreporter;

import java.util.HashMap;
import java.util.Map;

public class Configuration {

    private static final Configuration INSTANCE = new Configuration();

    private final Map<String, Object> options = new HashMap<>();

    private Configuration() {
    }

    public static Configuration c() {
        return INSTANCE;
    }

    public synchronized void a(Options.Option option) {
        if (option != null && option.name != null) {
            options.put(option.name, option.value);
        }
    }
}
