/*
 * Keeps a static AtomicReference for a SplitFileGetter, starting as null, with no accessors.
 */
package com.alibaba.android.split;

import java.util.concurrent.atomic.AtomicReference;

public class SplitFileHolder {
  private static final AtomicReference<SplitFileGetter> sSplitFileGetterHolder = new AtomicReference<SplitFileGetter>(null);
}
