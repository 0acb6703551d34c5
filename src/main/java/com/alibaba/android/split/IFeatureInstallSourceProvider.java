package com.alibaba.android.split;

/**
 * get feature install source
 */
public interface IFeatureInstallSourceProvider {}
