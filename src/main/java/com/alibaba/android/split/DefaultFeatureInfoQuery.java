/*
 * Declares an empty default implementation of IFeatureInfoQuery, with no members.
 */
package com.alibaba.android.split;

public class DefaultFeatureInfoQuery implements IFeatureInfoQuery {}
