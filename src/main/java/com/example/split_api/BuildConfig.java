package com.example.split_api;

public final class BuildConfig {
}
