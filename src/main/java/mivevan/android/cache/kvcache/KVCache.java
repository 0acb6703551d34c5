package mivevan.android.cache.kvcache;

//KV缓存对外的接口

public interface KVCache {
   /**
    * Get the value from key-value pair according to the key.
    * @param key the key of the key-value pair
    * @return the value of the key-value pair
    */
   public String getValueFromKey(String key);

   /**
    * Put the key-value pair, replacing the value the key had before.
    * @param key the key of the key-value pair
    * @param value the value of the key-value pair
    */
   public void setKeyValue(String key, String value);

   /**
    * Delete the key-value pair of the key.
    * @param key the key of the key-value pair
    */
   public void delValue(String key);
}
