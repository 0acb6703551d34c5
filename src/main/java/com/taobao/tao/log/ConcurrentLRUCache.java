/*
 * A fixed-capacity ring buffer. put writes at writeIndex, overwrites the oldest slot once the
 * buffer is full, and returns the value it replaced (null until the first wrap). size stops at
 * capacity. put, clear and iterator all lock on the instance. The iterator takes a snapshot copy,
 * so later writes don't affect it.
 */
package com.taobao.tao.log;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Iterator;

public class ConcurrentLRUCache<T> implements Iterable<T> {

    static {
        ReportUtil.a(-1015551435);
        ReportUtil.a(-1037398426);
    }

    private final Object[] buffer;

    private final int capacity;

    private volatile int writeIndex = 0;

    private volatile int size = 0;

    /**
     * capacity must be at least 1; with 0, put fails when it indexes the empty buffer.
     */
    public ConcurrentLRUCache(int capacity) {
        this.buffer = new Object[capacity];
        this.capacity = capacity;
    }

    public T put(T t) {
        synchronized (this) {
            T next = (T) buffer[writeIndex];
            buffer[writeIndex] = t;
            // Wraps the index: with capacity 3, index 2 becomes 0.
            writeIndex = ++writeIndex % capacity;
            if (size < capacity) {
                size++;
            }
            return next;
        }
    }

    public int size() {
        return size;
    }

    public void clear() {
        synchronized (this) {
            // Clearing the first size slots is enough, because until the first wrap only slots 0
            // to size-1 are filled, and after it size equals capacity.
            for (int i = 0; i < size; i++) {
                buffer[i] = null;
            }
            size = 0;
            writeIndex = 0;
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (this) {
            // The lock makes size and writeIndex come from the same state, and the constructor
            // copies the buffer while the lock is still held.
            return new PageIterator<>(buffer, capacity, size, writeIndex);
        }
    }

    public static class PageIterator<T> implements Iterator<T> {

        static {
            ReportUtil.a(-1030086068);
            ReportUtil.a(-1813181746);
        }

        private final Object[] items;

        private final int capacity;

        private final int endIndex;

        private int remaining;

        private PageIterator(Object[] items, int capacity, int size, int writeIndex) {
            this.items = new Object[size];
            // Before any wrap, writeIndex equals size, so the copied prefix holds every entry.
            System.arraycopy(items, 0, this.items, 0, size);
            this.capacity = capacity;
            this.remaining = size;
            this.endIndex = writeIndex;
        }

        @Override
        public boolean hasNext() {
            return remaining > 0;
        }

        @Override
        public T next() {
            // walks the ring from the oldest entry towards the newest
            return (T) items[(endIndex - remaining-- + capacity) % capacity];
        }
    }
}
