package com.alibaba.android.split.logger;

/**
 * Logger platform
 */
public interface ILogger {}
