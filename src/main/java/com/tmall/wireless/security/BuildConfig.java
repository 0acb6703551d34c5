package com.tmall.wireless.security;

public final class BuildConfig {
}
