package com.zenvelix.android.performancev2.pstate.net;

/**
 * Bandwidth classes, from worst to best; UNKNOWN before anything was measured.
 */
public enum ConnectionQuality {
    /**
     * Under 150 kbps.
     */
    POOR,
    /**
     * 150 to 550 kbps.
     */
    MODERATE,
    /**
     * 550 to 2000 kbps.
     */
    GOOD,
    /**
     * Over 2000 kbps.
     */
    EXCELLENT,
    UNKNOWN
}
