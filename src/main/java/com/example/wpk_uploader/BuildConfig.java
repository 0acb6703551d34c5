package com.example.wpk_uploader;

public final class BuildConfig {
}
