// Replacement for the split-install library's split-file info type that SplitInfoImpl implements.
package com.alibaba.android.split;

public interface SplitInfo {
}
