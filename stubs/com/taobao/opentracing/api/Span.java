// Stand-in for the tracing span type: callers only pass spans along to the span logger.
package com.taobao.opentracing.api;

public interface Span {
}
