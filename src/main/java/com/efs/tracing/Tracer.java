/*
 * Bundles what SpanBuilder and Span read from a tracer: the processor that receives spans,
 * resources copied into each span, the scope and name passed to the sampler, the optional sampler,
 * and the config for sample rate, timeout and debug mode.
 */
package com.efs.tracing;

import com.efs.tracing.api.ISampler;
import com.efs.tracing.api.ISpanProcessor;

public class Tracer {
    private final ISpanProcessor processor;
    private final ResourcesMap resources;
    /**
     * Copied into each span context as tracerName and exported as the _traceCode resource.
     */
    final String scope;
    protected final String name;


    protected final ISampler sampler;
    /**
     * Not final and visible to the package, so code in this package can replace the config; spans
     * built afterward use the new values.
     */
    TracerConfig config;

    public Tracer(String name, String scopeName, String scopeVersion, ISpanProcessor spanProcessor,
                  ResourcesMap resources, TracerConfig config, ISampler sampler) {
        this.name = name;
        this.scope = scopeName;
        this.processor = spanProcessor;
        this.resources = resources;
        this.config = config;
        this.sampler = sampler;
    }

    public ResourcesMap getResources() {
        return this.resources;
    }

    public ISpanProcessor getProcessor() {
        return this.processor;
    }
}
