package com.ali.watchmem.core;

/**
 * @title: IWatchmemActivityManager
 */
public interface IWatchmemActivityManager {
}
