/*
 * Supplies the CacheItem that getPrefetchedResponse reads for a PrefetchRequest.
 */
package mivevan.android.mtop.prefetch;

public interface PrefetchPolicy {
    public abstract CacheItem getCacheItem();
}
