// Replacement for the EFS tracing cache settings of a span queue.
package com.efs.tracing;

public class TracerCacheConfig {
    /** true: exported spans are not kept for tracking */
    public boolean flush = true;
    /** most exported spans kept per trace */
    public int maxSize = 50;
    /** ms a kept span is tracked */
    public long timeout = 60 * 1000;
}
