// Replacement for the EFS tracing flag: "sampled" marks a span that is not uploaded.
package com.efs.tracing;

public enum TraceFlag {
    none,
    sampled
}
