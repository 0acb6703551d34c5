/*
 * Holds tracer settings and folds another config into this one: ids are taken only when non-null,
 * while sampleRate, timeout and debugMode are always overwritten.
 */
package com.efs.tracing;

public class TracerConfig {
    
    public String bid;
    public String uid;
    public String rel;
    public double sampleRate = 100;
    /**
     * Milliseconds: 60 * 2 * 1000 = 120000.
     */
    public int timeout = 60 * 2 * 1000;  // 2分钟
    public boolean debugMode = false;
    public TracerCacheConfig cacheConfig = new TracerCacheConfig();


    public void merge(TracerConfig config) {
        if (config == null) {
            return;
        }
        if (config.bid != null) this.bid = config.bid;
        if (config.rel != null) this.rel = config.rel;
        if (config.uid != null) this.uid = config.uid;
        this.sampleRate = config.sampleRate;
        this.timeout = config.timeout;
        this.debugMode = config.debugMode;
    }


}
