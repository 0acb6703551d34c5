/*
 * Declares an empty implementation of SplitInfoProvider, with no members.
 */
package com.alibaba.android.split;

public class SplitFileInfoProviderImpl implements SplitInfoProvider {}
