package mivevan.android.environment;

public final class R {

    private R() {}
}
