package com.tmall.android.arscan;

public final class BuildConfig {
}
