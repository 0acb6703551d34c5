package com.zenvelix.android.performance.statistics;

/**
 * The field a custom page record is reported under.
 */
public enum CustomMetrics {
    DURATION,
    COUNT
}
