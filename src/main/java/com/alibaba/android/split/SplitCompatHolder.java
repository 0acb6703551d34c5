/*
 * Holds a SplitLoaderCompat in a static AtomicReference that starts as null. getLoader casts the
 * reference's current value and returns it.
 */
package com.alibaba.android.split;

import java.util.concurrent.atomic.AtomicReference;

/**
 * SplitLoaderCompat holder
 */
public class SplitCompatHolder {
  public static SplitLoaderCompat getLoader() {
    return (SplitLoaderCompat) loader.get();
  }

  private static final AtomicReference loader = new AtomicReference(null);
}
