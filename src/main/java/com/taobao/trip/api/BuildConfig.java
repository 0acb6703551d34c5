package com.taobao.trip.api;

public final class BuildConfig {
}
