/*
 * Runnable that hands the stored span to SpanLogger.b for kind 0 and to SpanLogger.a for any other
 * kind, the same call on every run.
 */
package app.bridge;

import com.taobao.opentracing.api.Span;
import com.taobao.tao.log.logger.SpanLogger;

public final class SpanLogTask implements Runnable {
    public final int kind;
    public final Span span;

    public SpanLogTask(Span span, int kind) {
        this.kind = kind;
        this.span = span;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SpanLogger.b(span);
                break;
            default:
                SpanLogger.a(span);
        }
    }
}
