// Replacement for the file cache's LRU list node: key, value, weight, visit count, warm and cold flags, and the
// links of the circular list.
package com.taobao.alivfssdk.cache;

public class LruNode<K, V> {
    public final K key;
    public final V value;
    public final int size;
    public int visitCount;
    public boolean isWarm;
    public boolean isColdNode;
    public LruNode<K, V> prev;
    public LruNode<K, V> next;

    public LruNode(K key, V value, int size) {
        this.key = key;
        this.value = value;
        this.size = size;
    }

    /**
     * Links this node into the circular list just before node.
     */
    public void insertBefore(LruNode<K, V> node) {
        this.next = node;
        this.prev = node.prev;
        node.prev.next = this;
        node.prev = this;
    }
}
