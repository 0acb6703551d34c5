package mivevan.android.configcenter;

public final class R {
    private R() {
    }
}
