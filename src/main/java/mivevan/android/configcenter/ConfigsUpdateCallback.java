package mivevan.android.configcenter;

import java.util.Map;

/**
 * Receives the updated namespace together with its full key-value map.
 */
public interface ConfigsUpdateCallback {
  void onUpdate(String namespace, Map<String, String> configs);
}
