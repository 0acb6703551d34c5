package com.ali.watchmem.core;

/**
 * @title: INativeLowMemoryListener
 * @description: Native Low Memory Callback
 */
public interface INativeLowMemoryListener {
    /**
     * Called with the current level. Activities that implement this receive it from the manager
     * before any broadcast or finish.
     */
    void onNativeLowMemory(WatchmemLevel level);
}
