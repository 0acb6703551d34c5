package mivevan.android.getit;

public final class BuildConfig {
    public static final boolean debug = Boolean.parseBoolean("true");
}
