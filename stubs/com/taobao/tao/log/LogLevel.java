// Replacement for the TLog log level: the levels in order, from ALL (everything) up to E (errors only).
package com.taobao.tao.log;

public enum LogLevel {
    ALL("A"),
    V("V"),
    D("D"),
    I("I"),
    W("W"),
    E("E");

    private final String name;

    LogLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Finds a level by its one-letter name or its enum name; null when there is none. */
    static LogLevel of(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        for (LogLevel level : values()) {
            if (level.name.equalsIgnoreCase(t) || level.name().equalsIgnoreCase(t)) {
                return level;
            }
        }
        return null;
    }
}
