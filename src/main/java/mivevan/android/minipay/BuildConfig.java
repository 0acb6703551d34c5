package mivevan.android.minipay;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
  public static transient volatile IpChange $ipChange;
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
