/*
 * Contract for receiving spans at start and end, string attributes and per-span flushes.
 */
package com.efs.tracing.api;

import com.efs.tracing.Span;

public interface ISpanProcessor {
    void onStart(Span span);

    void onEnd(Span span);

    void setAttribute(String name, String value);


    void flush(Span span);
}
