/*
 * Creates a TracerProvider with a null config and sampler, supplying a default span processor when
 * none was set.
 */
package com.efs.tracing;

import com.efs.tracing.api.ISpanProcessor;

public class TracerProviderBuilder {
    private ISpanProcessor spanProcessor;

    /**
     * @return the newly created {@code TracerProvider}
     */
    public TracerProvider build() {
        // The default is stored in the field, so later build() calls share it.
        if (spanProcessor == null)
            spanProcessor = new DefaultSpanProcessor(new DefaultSpanExporter());
        return new TracerProvider(spanProcessor, /*config*/null, /*sampler*/null);
    }


    public TracerProviderBuilder setSpanProcessor(ISpanProcessor spanProcessor)  {
        this.spanProcessor = spanProcessor;
        return this;
    }

}
