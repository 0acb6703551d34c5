package mivevan.android.getit;

public final class R {

    private R() {
    }

}
