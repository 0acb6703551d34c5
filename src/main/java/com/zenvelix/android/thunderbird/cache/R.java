package com.zenvelix.android.thunderbird.cache;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689701;

        private string() {
        }
    }
}
