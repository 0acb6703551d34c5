package com.example.yangzhao.uatracesdk;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
    }
}
