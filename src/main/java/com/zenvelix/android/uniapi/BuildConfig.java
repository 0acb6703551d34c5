package com.zenvelix.android.uniapi;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static transient volatile IpChange $ipChange;

  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvelix.android.uniapi";
  public static final String BUILD_TYPE = "debug";
}
