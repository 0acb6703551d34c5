/*
 * Creates root spans for a tracer, each with fresh random ids, a sampling decision, its start
 * time, and the flush delay and debug setting from the tracer's config. The kind is always
 * internal.
 */
package com.efs.tracing;

import com.efs.tracing.api.ISampler;

import java.util.UUID;

public class SpanBuilder {
    private final String name;
    private SpanKind kind = SpanKind.internal;
    private final Tracer tracer;

    public SpanBuilder(String spanName, Tracer tracer) {
        this.name = spanName == null || spanName.isEmpty() ?
                "<unspecified span name>" : spanName;
        this.tracer = tracer;
    }


    public Span build() {
        // Each build starts a new trace, so every span built here is a root with its own
        // 32-hex-character trace id.
        String traceId = UUID.randomUUID().toString().replace("-", "");
        String rawSpanId = UUID.randomUUID().toString().replace("-", "");
        // The span id is 16 hex characters, taken from positions 6 to 21 of a second UUID.
        String spanId = rawSpanId.substring(6, 22);

        String tracerName = tracer.scope;
        ISampler sampler = tracer.sampler;
        TraceFlag flag = TraceFlag.none;
        if (sampler == null) {
            // With no sampler the span is kept (flag none) when the rate is at least 1, or when it
            // is above 0 and a random draw falls below it; example: a rate of 0.25 keeps about one
            // span in four, and a rate of 0 marks every span sampled.
            flag = tracer.config.sampleRate >= 1f
                    || tracer.config.sampleRate > 0 && Math.random() < tracer.config.sampleRate
                    ? TraceFlag.none : TraceFlag.sampled;
        } else {
            flag = sampler.sample(null, tracerName, tracer.name, null, tracer.config.sampleRate);
        }

        if (flag == TraceFlag.sampled) {
            String message = String.format(
                    "Span(traceId:%s, spanId:%s, name:%s) won't upload because of sampled",
                    traceId, spanId, name);
            // Sampled spans are still built and processed; only the exporter skips them.
            Logger.delegate.info("WPK.Span", message);
        }

        SpanContext context = new SpanContext(traceId, spanId, flag);

        // set tracerName
        context.tracerName = tracerName;


        long startTime = System.currentTimeMillis();
        long flushDelay = tracer.config.timeout;
        // The Span constructor registers the span with the processor before it returns.
        Span span = new Span(tracer, name, context, null, kind, startTime, flushDelay, null, null);
        // Set after construction, so the processor's flush has already run with this still false;
        // it matters only at export.
        span.reportImmediately = tracer.config.debugMode;

        return span;
    }
}
