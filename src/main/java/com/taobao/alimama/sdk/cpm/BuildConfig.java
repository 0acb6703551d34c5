package com.taobao.alimama.sdk.cpm;

public final class BuildConfig {
}
