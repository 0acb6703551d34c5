package com.zenvelix.android.so;

/**
 * 自动生成构建配置
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public final static String LIBRARY_PACKAGE_NAME = "com.zenvelix.android.so";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
