package mivevan.android.common.utils;

public final class R {
    private R() {
    }
}
