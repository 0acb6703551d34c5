package com.taobao.trip.taskManager;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
  public static transient volatile IpChange $ipChange;
  public static final boolean debugEnabled = Boolean.parseBoolean("true");
}
