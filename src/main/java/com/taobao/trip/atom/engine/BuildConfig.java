package com.taobao.trip.atom.engine;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
