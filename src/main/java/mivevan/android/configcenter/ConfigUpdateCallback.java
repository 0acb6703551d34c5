/*
 * Receives the new value of one watched configuration key.
 */
package mivevan.android.configcenter;

public interface ConfigUpdateCallback {
  void update(String value);
}
