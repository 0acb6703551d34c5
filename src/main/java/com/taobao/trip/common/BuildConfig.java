package com.taobao.trip.common;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static transient volatile IpChange $ipChange;
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final boolean RELEASE_ENV = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.taobao.trip.common";
}
