package com.zenvelix.android.performance.statistics;

/**
 * How the value of a custom page record is measured.
 */
public enum CustomOptionsType {
    TIME,
    VALUE
}
