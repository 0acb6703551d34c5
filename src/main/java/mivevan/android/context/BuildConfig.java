package mivevan.android.context;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean debug = Boolean.parseBoolean("true");
}
