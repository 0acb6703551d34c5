// Replacement for MMKV's recovery choices on a damaged store (the native MMKV library cannot load on a desktop JVM).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard
}
