/*
 * Declares an empty provider interface, implemented by SplitFileInfoProviderImpl.
 */
package com.alibaba.android.split;

public interface SplitInfoProvider {}
