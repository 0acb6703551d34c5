// Replacement for MMKV's log levels (the native MMKV library cannot load on a desktop JVM).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
