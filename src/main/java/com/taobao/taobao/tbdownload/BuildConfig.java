package com.taobao.taobao.tbdownload;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static transient volatile IpChange $ipChange;
}
