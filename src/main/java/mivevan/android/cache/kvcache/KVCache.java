package mivevan.android.cache.kvcache;

//KV缓存对外的接口

public interface KVCache {
   /**
    * Get the value from key-value pair according to the key.
    * @param key the key of the key-value pair
    * @return the value of the key-value pair
    */
   public String get(String key);
}
