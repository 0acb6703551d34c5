package com.tmall.watchmem;

public final class BuildConfig {
}
