package com.alibaba.android.split;

import java.util.concurrent.atomic.AtomicReference;

/**
 * SplitIdGetter holder
 */
public final class SplitIdGetterHolder {
  /**
   * get the held SplitIdGetter, null if none is set
   */
  public static SplitIdGetter getIdGetter() {
    return idGetter.get();
  }

  /**
   * Shared across threads, so a getter set on one thread is seen on the others.
   */
  private static final AtomicReference<SplitIdGetter> idGetter = new AtomicReference<SplitIdGetter>(null);
}
