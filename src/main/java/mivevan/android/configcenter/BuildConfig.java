package mivevan.android.configcenter;

public final class BuildConfig {
  public static final boolean ENABLED = Boolean.parseBoolean("true");
}
