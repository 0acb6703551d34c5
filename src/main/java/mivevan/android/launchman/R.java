package mivevan.android.launchman;

public final class R {
    private R() {

    }
}
