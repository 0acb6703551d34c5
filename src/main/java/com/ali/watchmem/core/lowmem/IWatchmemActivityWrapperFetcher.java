/*
 * Declares one contract: choosing a single activity wrapper from a list supplied by the caller.
 */
package com.ali.watchmem.core.lowmem;

import com.ali.watchmem.data.WatchmemActivityWrapper;

import java.util.List;

public interface IWatchmemActivityWrapperFetcher {
    WatchmemActivityWrapper fetchActivityWrapper(List<WatchmemActivityWrapper> activities);
}
