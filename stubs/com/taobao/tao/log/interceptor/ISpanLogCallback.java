// Replacement for TLog's span-log interceptor callback: receives a finished span.
package com.taobao.tao.log.interceptor;

import com.taobao.opentracing.api.Span;

public interface ISpanLogCallback {

    void a(Span span);
}
