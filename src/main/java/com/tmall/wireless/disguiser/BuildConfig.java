package com.tmall.wireless.disguiser;

public final class BuildConfig {
  public static final boolean ENABLED = Boolean.parseBoolean("true");
}
