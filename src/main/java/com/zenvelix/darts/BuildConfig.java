package com.zenvelix.darts;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
  public static transient volatile IpChange $ipChange;

  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zenvelix.darts";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: debug
  public static final boolean RELEASE_ENV = false;
}
