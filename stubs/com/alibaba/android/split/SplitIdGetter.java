// Replacement for the split-install library's split-id getter held by SplitIdGetterHolder.
package com.alibaba.android.split;

public interface SplitIdGetter {
}
