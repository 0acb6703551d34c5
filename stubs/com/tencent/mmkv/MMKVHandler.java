// Replacement for MMKV's callback contract (log output and recovery choice); the names b and c are the ones the app overrides.
package com.tencent.mmkv;

public interface MMKVHandler {

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    /** recovery choice when a store fails its CRC check */
    MMKVRecoverStrategic b(String mmapId);

    /** recovery choice when a store's file length is wrong */
    MMKVRecoverStrategic c(String mmapId);
}
