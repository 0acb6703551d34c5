package mivevan.android.cache.kvcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;

/**
 * The KVCache service: key-value pairs kept in the app's "kv_cache" preferences, so they survive
 * a restart. A missing key reads as null.
 */
@Singleton
@AutoService(KVCache.class)
public class KVCacheImpl implements KVCache {

   private final SharedPreferences preferences =
           StaticContext.getContext().getSharedPreferences("kv_cache", Context.MODE_PRIVATE);

   @Override
   public String getValueFromKey(String key) {
      return preferences.getString(key, null);
   }

   @Override
   public void setKeyValue(String key, String value) {
      preferences.edit().putString(key, value).apply();
   }

   @Override
   public void delValue(String key) {
      preferences.edit().remove(key).apply();
   }
}
