package com.taobao.trip.initflow.runtime;

public final class BuildConfig {
}
