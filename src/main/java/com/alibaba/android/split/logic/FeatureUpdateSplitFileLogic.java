/*
 * Declares a SplitFileLogic subclass that adds no members.
 */
package com.alibaba.android.split.logic;

public class FeatureUpdateSplitFileLogic extends SplitFileLogic {}
