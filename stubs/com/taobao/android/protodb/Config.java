// Replacement for the protodb key-value store's settings: the write-ahead log size.
package com.taobao.android.protodb;

public class Config {
    public int walSize;
}
