/*
 * Keeps the process-wide tracer provider, the tracers built through it keyed by name@version, and
 * the span processor and sampler handed to each new tracer. setInstance must run before
 * getInstance, which throws otherwise.
 */
package com.efs.tracing;

import com.efs.tracing.api.ISampler;
import com.efs.tracing.api.ISpanProcessor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TracerProvider {
    private static TracerProvider instance;
    final ConcurrentMap<String, Tracer> tracers = new ConcurrentHashMap<String, Tracer>();
    public TracerConfig config = null;
    final ISampler sampler;
    final ISpanProcessor spanProcessor;

    public TracerProvider(ISpanProcessor spanProcessor, TracerConfig config, ISampler sampler) {
        this.spanProcessor = spanProcessor;
        this.sampler = sampler;
        this.config = config;
    }

    public static TracerProvider getInstance() {
        if (null != instance) {
            return instance;
        } else {
            throw new RuntimeException("you must init ULogUpload sdk first");
        }
    }

    /**
     * First call wins under the class lock; later calls are logged and ignored, and the installed
     * instance, not the argument, is returned.
     */
    public static TracerProvider setInstance(TracerProvider instance) {
        synchronized (TracerProvider.class) {
            if (null == TracerProvider.instance) {
                TracerProvider.instance = instance;
            } else {
                Logger.delegate.error("TraceProvider", "trace provider instance is already set. this invoking will be ignored");
            }
            return TracerProvider.instance;
        }
    }

}
