// Replacement for the protodb key-value store's key: a string key.
package com.taobao.android.protodb;

public class Key implements Comparable<Key> {
    private final String stringKey;

    public Key(String stringKey) {
        this.stringKey = stringKey;
    }

    public String getStringKey() {
        return stringKey;
    }

    @Override
    public int compareTo(Key other) {
        return stringKey.compareTo(other.stringKey);
    }
}
