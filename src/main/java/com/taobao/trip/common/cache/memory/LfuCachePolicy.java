/*
 * Keeps an LFU cache. itemMap maps each key to an ItemNode that holds its value and the
 * FrequencyNode it sits in. The FrequencyNodes form a doubly linked list behind a frequency-0
 * head, in ascending frequency, and each holds the keys that have that count. cacheValue places a
 * key at frequency 1, getValue moves it one node up on each hit, and trim evicts from the
 * lowest-frequency nodes upward until currentSize is back within maxSize. Every size comes from
 * computeValueSize.
 */
package com.taobao.trip.common.cache.memory;

import com.taobao.trip.common.cache.common.CachePolicy;
import mivevan.android.cache.performance.PerfListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public abstract class LfuCachePolicy<K, V> implements CachePolicy<K, V> {

    private int hitCount;
    private int missCount;
    private int evictionCount;
    private int currentSize;
    private int maxSize;
    private HashMap<K, ItemNode<K, V>> itemMap;
    private FrequencyNode headNode;

    public LfuCachePolicy() {
        // maxCacheSize is read once, during construction, before a subclass's own field
        // initializers have run, so its result must not depend on them; later changes to it are
        // not seen.
        maxSize = maxCacheSize();
        itemMap = new HashMap<K, ItemNode<K, V>>();
        // Sentinel head with frequency 0. It holds no keys and is never unlinked, so every real
        // node has a non-null prevNode, which getValue relies on when it unlinks an emptied node.
        headNode = new FrequencyNode<K>(0);
    }


    @Override
    public int currentCacheSize() {
        return currentSize;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public int getMissCount() {
        return missCount;
    }

    @Override
    public int evictionCount() {
        return evictionCount;
    }


    @Override
    public boolean shouldTrim() {
        PerfListener.reportMaxSize(maxSize);
        PerfListener.reportCurrentSize(currentSize);
        return currentSize > maxSize;
    }

    @Override
    public void trim() {
        FrequencyNode fNode = headNode.nextNode;
        // Asks to free only the excess above maxSize, starting at the lowest-frequency node;
        // currentSize 120 with maxSize 100 asks for 20.
        evictBytes(currentSize - maxSize, fNode);
    }

    /**
     * Evicts one node's keys in HashSet iteration order, not by recency, until evictSize is
     * covered, then recurses to the next higher node for the rest. It stops only after the item
     * that brings the need to zero, so it can free more than asked: needing 20 from items of 15
     * and 10 frees 25.
     */
    private void evictBytes(int evictSize, FrequencyNode<K> fNode) {
        if (evictSize <= 0 || fNode == null || fNode.keySet == null) {
            return;
        }
        Set<K> keySet = fNode.keySet;
        // Keys are collected here and removed after the loop, because removing them from keySet
        // while iterating over it would throw ConcurrentModificationException.
        Set<K> tobePop = new HashSet<K>();
        for (K key : keySet) {
            ItemNode<K, V> iNode = itemMap.remove(key);
            if (iNode == null)
                continue;
            V itemValue = iNode.value;
            if (itemValue == null)
                continue;
            int valueSize = computeValueSize(itemValue);
            evictSize -= valueSize;
            //update size
            currentSize -= valueSize;
            tobePop.add(key);
            evictionCount++;
            if (evictSize <= 0)
                break;
        }
        keySet.removeAll(tobePop);
        if (evictSize > 0) {
            evictBytes(evictSize, fNode.nextNode);
        }
    }


    @Override
    public V cacheValue(K key, V value) {
        V lastValue = null;
        FrequencyNode fNode = headNode.nextNode;
        ItemNode<K, V> iNode = new ItemNode(key, value);
        // Re-caching a key replaces its ItemNode, so the key restarts at frequency 1 whatever
        // count it had before.
        ItemNode<K, V> preNode = itemMap.put(key, iNode);
        currentSize += computeValueSize(value);
        if (preNode != null) {
            //key not unique, remove last key from frequencynode
            lastValue = preNode.value;
            // The net size change is new minus old: replacing a 30-unit value with a 50-unit one
            // adds 20.
            currentSize -= computeValueSize(lastValue);
            // Removes the key from every frequency node from the first one on; a node this leaves
            // empty stays linked.
            removeKeyFromNode(key, fNode);
        }
        if (fNode == null) {
            FrequencyNode<K> newProcessFreq = new FrequencyNode<K>(1);
            newProcessFreq.prevNode = headNode;
            newProcessFreq.nextNode = null;
            headNode.nextNode = newProcessFreq;
            newProcessFreq.keySet.add(key);
            iNode.frequencyNode = newProcessFreq;
        } else if (fNode.frequency == 1) {
            fNode.keySet.add(key);
            iNode.frequencyNode = fNode;
        } else {
            FrequencyNode<K> newProcessFreq = new FrequencyNode<K>(1);
            newProcessFreq.keySet.add(key);
            headNode.nextNode = newProcessFreq;
            newProcessFreq.prevNode = headNode;
            newProcessFreq.nextNode = fNode;
            fNode.prevNode = newProcessFreq;
            iNode.frequencyNode = newProcessFreq;
        }

        return lastValue;
    }

    private void removeKeyFromNode(K key, FrequencyNode fn) {
        while (fn != null && fn.keySet != null) {
            Set<K> keySet = (Set<K>) fn.keySet;
            if (keySet.contains(key)) {
                keySet.remove(key);
            }
            fn = fn.nextNode;
        }
    }

    @Override
    public V getValue(K key) {
        ItemNode<K, V> inode = itemMap.get(key);
        if (inode == null) {
            missCount++;
            return null;
        }
        hitCount++;
        V value = inode.value;
        FrequencyNode<K> fNode = inode.frequencyNode;
        // cacheValue gives every stored key a frequency node, so a null here means itemMap and the
        // frequency list disagree.
        if (fNode == null) {
            throw new IllegalStateException("cannot get item frequency");
        }
        Set<K> keySet = fNode.keySet;
        // A hit moves the key to a node with frequency+1. That node is created in place when the
        // next node's frequency differs, so the list stays in ascending order. Example: a key at 2
        // whose next node is 5 gets a new node 3 between them. A node emptied by a hit is unlinked;
        // other emptied nodes stay linked, and evictBytes passes over them.
        keySet.remove(inode.key);
        int nextFre = fNode.frequency + 1;
        FrequencyNode<K> nextFNode = fNode.nextNode;
        if (nextFNode == null) {
            FrequencyNode<K> newProcessFreq = new FrequencyNode<K>(nextFre);
            newProcessFreq.keySet.add(inode.key);
            newProcessFreq.prevNode = fNode;
            fNode.nextNode = newProcessFreq;
            inode.frequencyNode = newProcessFreq;
        } else if (nextFNode.frequency == nextFre) {
            nextFNode.keySet.add(inode.key);
            inode.frequencyNode = nextFNode;
        } else {
            FrequencyNode<K> newProcessFreq = new FrequencyNode<K>(nextFre);
            newProcessFreq.keySet.add(inode.key);
            fNode.nextNode = newProcessFreq;
            newProcessFreq.prevNode = fNode;
            newProcessFreq.nextNode = nextFNode;
            nextFNode.prevNode = newProcessFreq;
            inode.frequencyNode = newProcessFreq;
        }
        if (keySet.isEmpty()) {
            fNode.prevNode.nextNode = fNode.nextNode;
            if (fNode.nextNode != null) {
                fNode.nextNode.prevNode = fNode.prevNode;
            }
        }
        return value;
    }

    @Override
    public void clear() {
        // The hit, miss and eviction counters are kept; clearing the head's link drops every
        // frequency node at once.
        itemMap.clear();
        currentSize = 0;
        headNode.nextNode = null;
    }


    public static class FrequencyNode<K> {
        public int frequency;
        public Set<K> keySet;
        public FrequencyNode nextNode;
        public FrequencyNode prevNode;

        public FrequencyNode(int frequency) {
            super();
            this.frequency = frequency;
            this.keySet = new HashSet<K>();
        }

    }

    /**
     * Per-key record shared by itemMap and the frequency list; frequencyNode points at the node
     * whose keySet holds this key.
     */
    public static class ItemNode<K, V> {
        public K key;
        public V value;
        public FrequencyNode frequencyNode;

        public ItemNode(K key, V value) {
            super();
            this.key = key;
            this.value = value;
        }

    }

    public int getMaxSize() {
        return maxSize;
    }

}
