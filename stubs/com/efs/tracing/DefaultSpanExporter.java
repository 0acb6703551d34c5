// Replacement for the EFS tracing default exporter: writes each ended span through the tracing logger.
package com.efs.tracing;

import com.efs.tracing.api.ISpanExporter;

import java.util.List;

public class DefaultSpanExporter implements ISpanExporter {

    @Override
    public void export(List<Span> spans) {
        for (Span span : spans) {
            Logger.delegate.info("WPK.Exporter", String.valueOf(span.toMap()));
        }
    }
}
