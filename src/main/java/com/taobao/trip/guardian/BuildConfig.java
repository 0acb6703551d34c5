package com.taobao.trip.guardian;

public final class BuildConfig {
}
