package mivevan.android.mtop;

public final class BuildConfig {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
