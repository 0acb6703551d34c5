package com.taobao.trip.initflow.runtime;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
    }
}
