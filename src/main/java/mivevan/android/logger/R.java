package mivevan.android.logger;

public final class R {
    private R() {
    }
}
