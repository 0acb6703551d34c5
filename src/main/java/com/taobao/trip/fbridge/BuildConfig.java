package com.taobao.trip.fbridge;

public final class BuildConfig {
}
