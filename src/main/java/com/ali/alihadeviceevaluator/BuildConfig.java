package com.ali.alihadeviceevaluator;

/**
 *  Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
