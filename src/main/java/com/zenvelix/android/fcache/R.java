package com.zenvelix.android.fcache;

public final class R {

    private R() {
    }
}
