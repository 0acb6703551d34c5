package mivevan.android.page;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
