/*
 * Holder-idiom singleton: the private constructor limits creation, and Holder builds MANAGER when
 * it is first loaded.
 */
package com.alibaba.android.split;

public class FeatureManager {
  private FeatureManager() {}

  private static class Holder {
    private static final FeatureManager MANAGER = new FeatureManager();
  }
}
