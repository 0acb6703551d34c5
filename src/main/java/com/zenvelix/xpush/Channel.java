package com.zenvelix.xpush;

/**
 * The vendor push channel a token came from.
 */
public enum Channel {
    Huawei,
    Xiaomi,
    Oppo,
    Honor,
    Vivo
}
