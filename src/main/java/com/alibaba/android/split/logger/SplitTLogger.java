/*
 * Declares an ILogger implementation with no members.
 */
package com.alibaba.android.split.logger;

public class SplitTLogger implements ILogger {}
