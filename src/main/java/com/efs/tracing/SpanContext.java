/*
 * Carries a span's fixed trace id, span id and sampling flag, plus a name and a tracer scope that
 * are set after construction.
 */
package com.efs.tracing;

public class SpanContext {
    public final String traceId;
    public final String spanId;
    public final TraceFlag flag;
    /**
     * The Span constructor overwrites this with the builder's name.
     */
    public String spanName = "<unspecified span name>";
    @Deprecated
    public String tracerName;

    public SpanContext(String traceId, String spanId, TraceFlag flag) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.flag = flag;
    }
}
