package com.taobao.trip.urlrouter;

public final class R {
    private R() {
    }
}
