/*
 * Turns each finished span into a TraceLog record and hands it to the WPKReporter singleton,
 * asking for an immediate send when the span's reportImmediately is set.
 */
package com.efs.tracing;

import com.efs.sdk.base.WPKReporter;
import com.efs.sdk.base.protocol.record.AbsRecordLog;
import com.efs.sdk.base.protocol.record.TraceLog;
import com.efs.tracing.api.ISpanExporter;

import java.util.List;

public class AndroidSpanExporter implements ISpanExporter {

    @Override
    public void export(List<Span> spans) {
        for (Span span : spans) {
            // Spans that SpanBuilder flagged as sampled are meant to be skipped, so they are never
            // uploaded.
            if (span.context.flag == TraceFlag.sampled) {
                continue;
            }

            // get resource _type_flag
            String type = "androidtrace";
            Object typeFlag = span.getResource("_type_flag");
            if (typeFlag != null) {
                type = String.valueOf(typeFlag);
                // Only the exact value "flutrace" selects that type; any other flag falls back to
                // "androidtrace".
                type =  "flutrace".equals(type) ? "flutrace" : "androidtrace";
            }

            AbsRecordLog traceLog = new TraceLog(type);
            traceLog.putAll(span.toMap());
            if (WPKReporter.getInstance() != null) {
                WPKReporter.getInstance().send(traceLog, span.reportImmediately);
            } else {
                // Without a reporter the span is logged as an error and dropped, with no retry.
                Logger.delegate.error("WPK.Exporter", "Please init efs reporter first!");
            }
        }
    }
}
