package mivevan.android.mtop;

public final class R {
    private R() {
    }
}
