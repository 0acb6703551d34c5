/*
 * Declares an empty SplitFileLogic class, extended by FeatureUpdateSplitFileLogic.
 */
package com.alibaba.android.split.logic;

public class SplitFileLogic {
}
