// Replacement for the EFS tracing exporter contract: receives batches of ended spans.
package com.efs.tracing.api;

import com.efs.tracing.Span;

import java.util.List;

public interface ISpanExporter {
    void export(List<Span> spans);
}
