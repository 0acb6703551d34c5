package mivevan.android.environment;

public final class BuildConfig {
    public static final boolean ENABLED = "true".equalsIgnoreCase(
            "true");
}
