package com.tmall.wireless.windowhook;

public final class BuildConfig {
}
