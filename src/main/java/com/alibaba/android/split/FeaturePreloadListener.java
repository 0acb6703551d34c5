/*
 * Declares an empty listener interface with no methods.
 */
package com.alibaba.android.split;

public interface FeaturePreloadListener {}
