/*
 * Keeps key-value pairs in a size-bounded cache whose nodes sit on a circular doubly linked list,
 * newest at head and oldest at head.prev, with a boundary node splitting a hot section (head up to
 * the node before boundary) from a cold section (boundary through the tail). The map finds nodes
 * by key, and put links new nodes either at the head or, once evictions have begun, just ahead of
 * the boundary so they start cold. trimTo evicts from the tail, but sends nodes read at least
 * twice back to the head for another lap. totalSize, hotSize and warmSize hold summed node sizes,
 * and list and counter changes happen under the object's lock.
 */
package com.taobao.alivfssdk.cache;

import java.util.HashMap;

public class HotEndLruCache<K, V> implements LruCache<K, V> {

    private final HashMap<K, LruNode<K, V>> map;

    private int totalSize;

    private int maxSize;

    private int hotSize;

    /**
     * Largest total size the hot section may hold, clamped so at least one unit is hot and at
     * least one unit stays outside it.
     */
    private int hotLimit;

    /**
     * Summed size of nodes flagged warm; the pass in put stops flagging once this reaches maxSize
     * - hotLimit.
     */
    private int warmSize;

    /**
     * totalSize at the end of the last warm pass; put repeats the pass only after an eviction or
     * when the total has grown past this.
     */
    private int lastTotalSize;

    private int hitCount;

    private int missCount;

    private int evictCount;

    private LruNode<K, V> head;

    /**
     * First cold node; null until the total first exceeds hotLimit, and its size is kept out of
     * hotSize.
     */
    private LruNode<K, V> boundary;

    public HotEndLruCache(int maxSize, float loadFactor) {
        if (maxSize < 2 || loadFactor < 0.0f || loadFactor >= 1.0f) {
            throw new RuntimeException("HotEndLruCache size parameters error");
        }

        synchronized (this) {
            this.maxSize = maxSize;
            // For example maxSize 10 and loadFactor 0.5 give hotLimit 5, while maxSize 2 and
            // loadFactor 0.3 give 0, which is raised to 1.
            this.hotLimit = (int)(maxSize * loadFactor);
            if (this.hotLimit < 1) {
                this.hotLimit = 1;
            } else if (maxSize - this.hotLimit < 1) {
                this.hotLimit = maxSize - 1;
            }
        }
        trimTo(maxSize);

        map = new HashMap<>();
    }

    /**
     * Weight of one value in the size counters; at the default of 1, maxSize counts entries unless
     * a subclass overrides this.
     */
    protected int sizeOf(V v) {
        return 1;
    }

    private void addNode(LruNode<K, V> node) {
        if (head != null) {
            node.insertBefore(head);
        } else {
            node.prev = node;
            node.next = node;
        }

        // Captured before setHead moves head: setBoundary never marks the head cold, so a boundary
        // that was the old head has to be demoted by hand below.
        boolean updateBoundary = (boundary == head) ? true : false;
        setHead(node, true);

        // A new head can push hotSize over hotLimit; the boundary then steps one node toward the
        // head, turning that node cold and taking its size out of hotSize.
        if (hotSize > hotLimit && boundary != null) {
            if (updateBoundary && boundary.prev != boundary) {
                hotSize -= boundary.size;
                boundary.isColdNode = true;
            }
            advanceBoundary(boundary.prev);
        }
    }

    private void updateWarm(boolean isWarm, LruNode<K, V> node, boolean compareValue) {
        synchronized (this) {
            if (isWarm != node.isWarm) {
                node.isWarm = isWarm;
                if (isWarm) {
                    warmSize += node.size;
                } else {
                    warmSize -= node.size;
                }
            }
        }
    }

    private void removeNode(LruNode<K, V> node) {
        // A node whose next is itself is the only node, so the list becomes empty and head and
        // boundary are both cleared.
        if (node.next == node) {
            setHead(null, false);
            advanceBoundary(null);
        } else {
            LruNode<K, V> next = node.next;
            next.prev = node.prev;
            node.prev.next = next;
            // Head and boundary move on to the next, older node; setHead counts that node as hot
            // again if it was cold.
            if (head == node) {
                setHead(node.next, false);
            }
            if (boundary == node) {
                advanceBoundary(node.next);
            }
        }

        totalSize -= node.size;
        // Cold nodes were never counted in hotSize, so only a hot node's size is subtracted.
        if (!node.isColdNode) {
            hotSize -= node.size;
        }
    }

    private boolean advanceBoundary(LruNode<K, V> start) {
        return setBoundary(start, false);
    }

    /**
     * Makes node the boundary and marks it cold; notCold true means its size was never added to
     * hotSize, so nothing is subtracted. Returns false without touching the node's flag when node
     * is null or is the head.
     */
    private boolean setBoundary(LruNode<K, V> node, boolean notCold) {
        boundary = node;
        if (node == null || head == node) {
            return false;
        }

        if (!notCold && !node.isColdNode) {
            hotSize -= node.size;
        }
        node.isColdNode = true;
        return true;
    }

    /**
     * Makes node the head and marks it hot, adding its size to hotSize when notCold is true (a
     * size not yet counted) or when it was cold.
     */
    private void setHead(LruNode<K, V> node, boolean notCold) {
        if (node != null) {
            if (notCold || node.isColdNode) {
                hotSize += node.size;
            }
            node.isColdNode = false;
        }
        head = node;
    }

    @Override
    public synchronized void clear() {
        map.clear();
        setHead(null, false);
        advanceBoundary(null);
        totalSize = 0;
        hotSize = 0;
        warmSize = 0;
        lastTotalSize = 0;
    }

    @Override
    public V get(K key) {
        LruNode<K, V> LruNode;

        synchronized (this) {
            LruNode = map.get(key);
            if (LruNode != null) {
                // A visitCount of -1 marks a removed node, and a read restarts it at 1; a count of
                // 2 or more later spares the node from one eviction in trimTo.
                LruNode.visitCount = (LruNode.visitCount < 0) ? 1 : (LruNode.visitCount + 1);
            }
        }

        if (LruNode != null) {
            // A read node loses its warm flag, and its size leaves warmSize.
            updateWarm(false, LruNode, true);

            hitCount++;
            return LruNode.value;
        }

        missCount++;
        return null;
    }

    /**
     * Evicts the oldest nodes until totalSize is at most size, taking the lock once per eviction
     * so updateWarm runs outside it. Returns true only when at least one node was evicted.
     */
    public final boolean trimTo(int size) {
        LruNode<K, V> removeCandidate = null;
        while (true) {
            synchronized (this) {
                if (totalSize <= size) {
                    return removeCandidate != null;
                }

                // Nodes visited again since they were added move back to the head instead of being evicted.
                while (true) {
                    removeCandidate = head.prev;
                    if (removeCandidate.visitCount < 2) {
                        break;
                    }

                    // The list is circular, so making the tail the head moves it to the front
                    // without relinking; resetting the count to 1 means one full lap ends this
                    // loop.
                    removeCandidate.visitCount = 1;
                    setHead(removeCandidate, false);

                    // The rotated node is hot again, so the boundary walks toward the head until
                    // hotSize is back within hotLimit or it reaches the head.
                    do {
                        if (hotLimit <= 0) {
                            break;
                        }
                    } while (hotSize > hotLimit && advanceBoundary(boundary.prev));
                }

                map.remove(removeCandidate.key);
                removeNode(removeCandidate);
                evictCount++;
            }
            updateWarm(false, removeCandidate, true);
        }
    }

    @Override
    public boolean put(K key, V value) {
        // Null keys or values, and values heavier than maxSize, are refused with false.
        if (key != null && value != null) {
            LruNode<K, V> LruNode = new LruNode<>(key, value, sizeOf(value));
            if (LruNode.size <= maxSize) {
                LruNode<K, V> removeNode;

                synchronized (this) {
                    removeNode = map.put(key, LruNode);
                    // Replacing a key unlinks the old node and carries its visit count plus one
                    // into the new node; an old count of 1 gives 2, so the new entry survives one
                    // trimTo pass.
                    if (removeNode != null) {
                        final int count = removeNode.visitCount;
                        removeNode(removeNode);
                        LruNode.visitCount = count + 1;
                    }
                }
                if (removeNode != null) {
                    updateWarm(false, removeNode, true);
                }

                // Room for the new node is made first; result tells whether anything was evicted.
                boolean result = trimTo(maxSize - LruNode.size);

                synchronized (this) {
                    // After an eviction, new nodes go just ahead of the boundary and become the
                    // boundary, so they start cold; notCold is true because their size was never
                    // in hotSize.
                    if (head != null && boundary != null && result) {
                        LruNode.insertBefore(boundary);
                        setBoundary(LruNode, true);
                        totalSize += LruNode.size;
                    } else {
                        addNode(LruNode);
                        totalSize += LruNode.size;
                        // The first time the total passes hotLimit, the tail becomes the boundary
                        // and the cold section begins.
                        if (boundary == null && totalSize > hotLimit) {
                            advanceBoundary(head.prev);
                        }
                    }
                }

                synchronized (this) {
                    // Nodes read fewer than twice are flagged warm until warmSize reaches maxSize
                    // - hotLimit, which is 5 for maxSize 10 and hotLimit 5.
                    if (head != null && (result || totalSize > lastTotalSize)) {
                        // Walk the list at most once, starting from the oldest node.
                        LruNode = head.prev;
                        removeNode = LruNode;
                        do {
                            LruNode<K, V> next = LruNode.prev;
                            if (warmSize < maxSize - hotLimit) {
                                if (LruNode.visitCount < 2) {
                                    updateWarm(true, LruNode, true);
                                }

                                LruNode = next;
                                if (LruNode == removeNode) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        } while (true);

                        lastTotalSize = totalSize;
                    }
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public final V remove(K key) {
        LruNode<K, V> removeNode;

        synchronized (this) {
            removeNode = map.remove(key);
            if (removeNode != null) {
                removeNode.visitCount = -1;
                // A node without a prev link is not on the list, so only its map entry is dropped.
                if (removeNode.prev != null) {
                    removeNode(removeNode);
                }
            }
        }

        V value = null;
        if (removeNode != null) {
            updateWarm(false, removeNode, true);
            value = removeNode.value;
        }
        return value;
    }
}
