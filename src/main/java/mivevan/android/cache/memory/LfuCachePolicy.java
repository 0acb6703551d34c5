/*
 * Implements a least-frequently-used policy. Each key maps to an ItemNode holding its value, and a
 * singly linked list of FrequencyNodes, starting at a frequency-0 head sentinel, groups keys by
 * how often they were read. cacheValue places a key at frequency 1 and adds its computeValueSize
 * to currentSize. getValue moves the key to the node one frequency higher and unlinks the node it
 * left if that node is now empty. shouldTrim compares currentSize with the subclass's
 * maxCacheSize, and trim evicts keys starting from the lowest frequency.
 */
package mivevan.android.cache.memory;

import mivevan.android.cache.common.CachePolicy;
import mivevan.android.cache.performance.PerfListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Least-frequently-used cache policy.
 */
public abstract class LfuCachePolicy<K, V> implements CachePolicy<K, V> {

    /**
     * Keeps a pointer to the frequency node holding its key, so getValue reaches that node without
     * walking the list.
     */
    private static class ItemNode<K, V> {
        K key;
        V value;
        FrequencyNode frequencyNode;

        public ItemNode(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Nodes after head hold increasing frequencies, each inserted where it keeps that order; next
     * is null at the tail.
     */
    private static class FrequencyNode<K> {
        int frequency;
        Set<K> items;
        public FrequencyNode next;

        public FrequencyNode(int frequency) {
            this.frequency = frequency;
            this.items = new HashSet<K>();
        }
    }


    private int hitCount;
    private int missCount;
    private int evictionCount;

    private int maxSize;
    private int currentSize;
    private HashMap<K, ItemNode<K, V>> items;
    private FrequencyNode head;

    public LfuCachePolicy() {
        // maxCacheSize is called from this constructor, so a subclass override runs before the
        // subclass's own fields are initialized.
        maxSize = maxCacheSize();
        items = new HashMap<K, ItemNode<K, V>>();
        head = new FrequencyNode(0);
    }

    /**
     * Removes the key from the given node and every later one. cacheValue uses this when a key is
     * stored again, so that key starts over at frequency 1.
     */
    private void removeFromFrequency(K key, FrequencyNode node) {
        while (node != null && node.items != null) {
            Set<K> keys = node.items;
            if (keys.contains(key)) {
                keys.remove(key);
            }
            node = node.next;
        }
    }

    /**
     * Evicts keys of one node until sizeToEvict is used up, then recurses into the next,
     * higher-frequency node while some remains. Example: with 150 to evict and values of 100 and
     * 80 in the node, both go and the remainder is -30, so the recursion stops. Within a node, the
     * order follows HashSet iteration.
     */
    private void evictItems(int sizeToEvict, FrequencyNode<K> node) {
        if (sizeToEvict <= 0 || node == null) {
            return;
        }
        Set<K> keys = node.items;
        if (keys == null) {
            return;
        }

        // Evicted keys are collected and removed after the loop, because removing from keys while
        // iterating it would throw ConcurrentModificationException.
        Set<K> evictedKeys = new HashSet<K>();
        for (K key : keys) {
            ItemNode<K, V> itemNode = items.remove(key);
            if (itemNode == null) {
                continue;
            }
            V itemValue = itemNode.value;
            if (itemValue == null) {
                continue;
            }
            int valueSize = computeValueSize(itemValue);
            sizeToEvict -= valueSize;
            currentSize -= valueSize;
            evictedKeys.add(key);
            evictionCount += 1;
            if (sizeToEvict <= 0) {
                break;
            }
        }
        keys.removeAll(evictedKeys);
        if (sizeToEvict > 0) {
            evictItems(sizeToEvict, node.next);
        }
    }

    @Override
    public V cacheValue(K key, V value)  {
        // head.next is the lowest-frequency node, the only place a frequency-1 node can be.
        FrequencyNode node = head.next;
        ItemNode<K, V> itemNode = new ItemNode<K, V>(key, value);
        ItemNode<K, V> prev = items.put(key, itemNode);
        V prevValue = null;
        int valueSize = computeValueSize(value);
        // For a replaced key, the new size is added and the old size subtracted, so storing a
        // 300-size value over a 200-size one raises currentSize by 100.
        currentSize += valueSize;
        if (prev != null) {
            prevValue = prev.value;
            currentSize -= computeValueSize(prevValue);
            removeFromFrequency(key, node);
        }

        if (node == null) {
            node = new FrequencyNode<K>(1);
            head.next = node;
            node.next = null;
            node.items.add(key);
            itemNode.frequencyNode = node;
            return prevValue;
        }

        if (node.frequency == 1) {
            node.items.add(key);
            itemNode.frequencyNode = node;
            return prevValue;
        }

        // The lowest node has a frequency above 1, so a new frequency-1 node is spliced in between
        // head and it.
        FrequencyNode newNode = new FrequencyNode<K>(1);
        newNode.items.add(key);
        head.next = newNode;
        newNode.next = node;
        itemNode.frequencyNode = newNode;
        return prevValue;
    }

    @Override
    public V getValue(K key) {
        ItemNode<K, V> itemNode = items.get(key);
        if (itemNode == null) {
            missCount += 1;
            return null;
        }

        hitCount += 1;

        V itemValue = itemNode.value;
        FrequencyNode node = itemNode.frequencyNode;
        if (node == null) {
            throw new IllegalStateException("cannot get item frequency");
        }

        // The key moves to frequency+1: into the next node if it already has that frequency,
        // otherwise into a new node inserted after the current one. Example: key at frequency 1
        // with next node at 3 goes into a new node at 2 placed between them.
        node.items.remove(itemNode.key);
        int newFrequency = node.frequency + 1;
        FrequencyNode netxNode = node.next;
        if (netxNode == null) {
            FrequencyNode newNode = new FrequencyNode<K>(newFrequency);
            newNode.items.add(itemNode.key);
            node.next = newNode;
            itemNode.frequencyNode = newNode;
        } else if (netxNode.frequency == newFrequency) {
            netxNode.items.add(itemNode.key);
            itemNode.frequencyNode = netxNode;
        } else {
            FrequencyNode newNode = new FrequencyNode<K>(newFrequency);
            newNode.items.add(itemNode.key);
            node.next = newNode;
            newNode.next = netxNode;
            itemNode.frequencyNode = newNode;
        }
        // A node emptied by the hit is unlinked, so repeated hits do not grow the list.
        if (node.items.isEmpty()) {
            // The list is singly linked, so the predecessor of the emptied node is found by
            // walking from head.
            FrequencyNode prevNode = head;
            while (prevNode.next != null && prevNode.next != node) {
                prevNode = prevNode.next;
            }
            if (prevNode.next == node) {
                prevNode.next = node.next;
            }
        }
        return itemValue;
    }

    @Override
    public boolean shouldTrim() {
        // Reports the maximum and current size to PerfListener on every check.
        PerfListener.reportMaxSize(maxSize);
        PerfListener.reportCurrentSize(currentSize);
        return currentSize > maxSize;
    }

    @Override
    public void trim() {
        FrequencyNode node = head.next;
        // currentSize - maxSize is the excess, and eviction starts at the lowest-frequency node.
        // evictItems returns at once when the excess is zero or negative.
        evictItems(currentSize - maxSize, node);
    }
}
