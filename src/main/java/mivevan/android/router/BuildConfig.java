package mivevan.android.router;

import com.android.alibaba.ip.runtime.IpChange;

final public class BuildConfig {
  public static transient volatile IpChange $ipChange;
  public static final boolean enabled = Boolean.parseBoolean("true");
}
