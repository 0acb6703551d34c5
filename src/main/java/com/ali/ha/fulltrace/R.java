package com.ali.ha.fulltrace;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {}
    }

    public static final class bool {
        private bool() {}
    }
}
