/*
 * Receives the new key-value configurations of one namespace.
 */
package mivevan.android.configcenter;

import java.util.Map;

public interface ConfigsUpdateCallback {
  void onConfigUpdate(String namespace, Map<String, String> configs);
}
