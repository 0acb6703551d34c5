package com.ali.watchmem.core;

/**
 * @title: IWatchmemLevelCalculator
 * @description: Interface for level calculation
 */
public interface IWatchmemLevelCalculator {
    /**
     * Implementations return the current level as one of the WatchmemLevel values.
     */
    WatchmemLevel calculateLevel();
}
