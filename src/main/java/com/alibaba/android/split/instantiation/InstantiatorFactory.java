/*
 * Declares an empty InstantiatorFactory class with no members.
 */
package com.alibaba.android.split.instantiation;

public class InstantiatorFactory {}
