// Replacement for the EFS tracing sampler contract: decides the flag of a new span.
package com.efs.tracing.api;

import com.efs.tracing.AttributesMap;
import com.efs.tracing.SpanContext;
import com.efs.tracing.TraceFlag;

public interface ISampler {
    TraceFlag sample(SpanContext parent, String scope, String name, AttributesMap attributes, double sampleRate);
}
