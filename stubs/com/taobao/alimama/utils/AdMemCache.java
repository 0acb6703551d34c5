// Replacement for the ad SDK's in-memory holder of the current value.
package com.taobao.alimama.utils;

public class AdMemCache<T> {
    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
