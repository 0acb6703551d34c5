// DinamicX rendering engine stand-in: a map from long keys to values.
package com.taobao.android.dinamicx.model;

import java.util.HashMap;

public class DXLongSparseArray<E> {
    private final HashMap<Long, E> values = new HashMap<>();

    public void put(long key, E value) {
        values.put(key, value);
    }

    public E get(long key) {
        return values.get(key);
    }

    public int size() {
        return values.size();
    }
}
