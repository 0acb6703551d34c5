package com.taobao.apm_uploader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
