package com.ali.watchmem.core;

/**
 * @title: INativeMemoryReceiver
 */
public interface INativeMemoryReceiver {
}
