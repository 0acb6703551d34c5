/*
 * Declares an empty EnvironmentUtils class with no fields or methods.
 */
package com.alibaba.android.split;

public class EnvironmentUtils {}
