package com.taobao.trip.appshortcut;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static transient volatile IpChange $ipChange;
  public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
}
