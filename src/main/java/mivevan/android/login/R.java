package mivevan.android.login;

public final class R {
    private R() {
    }
}
