package com.alibaba.android.split.core.splitinstall;

/**
 * state data
 */
public abstract class SplitInstallSessionState {}
