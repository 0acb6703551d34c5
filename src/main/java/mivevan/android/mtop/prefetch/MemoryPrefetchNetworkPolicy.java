/*
 * Subclass whose getCacheItem override only delegates, so lookups behave exactly as in
 * MemoryPrefetchPolicy.
 */
package mivevan.android.mtop.prefetch;

public class MemoryPrefetchNetworkPolicy extends MemoryPrefetchPolicy {

    public static class Builder {
        public Builder() {
            new MemoryPrefetchNetworkPolicy();
        }
    }

    @Override
    public CacheItem getCacheItem() {
        return super.getCacheItem();
    }

}
