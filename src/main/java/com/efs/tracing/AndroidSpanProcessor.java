/*
 * Runs the default per-trace queue logic but moves span endings onto the shared background handler
 * thread. It also stamps each flushed span with a fixed marker and a session id shared across the
 * process.
 */
package com.efs.tracing;

import android.os.Handler;

import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.tracing.api.ISpanExporter;

import java.util.UUID;

public class AndroidSpanProcessor extends DefaultSpanProcessor {

    public final static int defaultFlag = 0;
    /**
     * Made once when the class is initialized and shared by every instance, as 32 hex characters.
     */
    private final static String sessionId = UUID.randomUUID().toString().replace("-", "");
    private final Handler handler = new Handler(BackGroundThreadUtil.handlerThread.getLooper());

    public AndroidSpanProcessor(ISpanExporter exporter) {
        super(exporter);
        Logger.delegate.info("WPK.SpanProcessor", "session id is " + sessionId);
    }

    @Override
    public void onEnd(Span span) {
        // Queue counting and export run on the handler's looper, not on the thread that ended the
        // span.
        handler.post(() -> super.onEnd(span));
    }

    @Override
    public void flush(Span span) {
        // flush runs from the Span constructor, so these attributes are set before the creator
        // gets the span.
        super.flush(span);
        span.setAttribute("_ot", defaultFlag);
        span.setAttribute("_sessionId", sessionId);

        // post delayed end task
        if (span.flushDelay > 0) {
            // A span the caller never ends is ended after flushDelay milliseconds, and a zero or
            // negative delay leaves it open; if the caller ended it first, Span.end ignores this
            // call.
            handler.postDelayed(() -> span.end(), span.flushDelay);
        }
    }

}
