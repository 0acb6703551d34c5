package com.ali.watchmem.core;

/**
 * @title: IJavaLowMemoryListener
 * @description: Java Low Memory Callback
 */
public interface IJavaLowMemoryListener {
    /**
     * Called with the current level. Activities that implement this receive it from the manager
     * before any broadcast or finish.
     */
    void onJavaLowMemory(WatchmemLevel level);
}
