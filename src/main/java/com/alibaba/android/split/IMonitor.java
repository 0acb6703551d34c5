/*
 * Monitoring interface with one deprecated method that reports a feature event with its outcome,
 * timing, codes and length.
 */
package com.alibaba.android.split;

public interface IMonitor {
  @Deprecated
  void reportEvent(String featureName, boolean success, String subEvent, long duration, int errorCode, String detailCode, long length);
}
