package mivevan.android.h5inspector;

public final class BuildConfig {
    public static final boolean debug = Boolean.parseBoolean("true");
}
