/*
 * Thirteen constructors each take one target type and fix kind from 0 to 12. run() switches on
 * kind, casts the target back to that type and performs one deferred action. Most branches pass
 * the target to a static method of its own class. Kinds 0 and 10 call an instance method instead,
 * and kind 1 carries inline logic that finishes a span. Because the constructor sets kind, a
 * caller cannot pair a target with the wrong action.
 */
package app.bridge;

import android.content.Context;

import com.alibaba.alitrip.ffperformance.SafeResult;
import com.efs.tracing.AndroidSpanProcessor;
import com.efs.tracing.Logger;
import com.efs.tracing.Span;
import com.efs.tracing.SpanContext;
import com.braletro.FBView;
import com.braletro.support.basics.BatchRunner;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.taobao.android.diagnose.collector.NetworkObserver;
import com.taobao.android.diagnose.snapshot.ExceptionManager;
import com.taobao.android.tcrash.core.anr.AnrFileObserver;
import com.taobao.tao.log.interceptor.RealTimeLogMtopUploader;
import com.taobao.tao.log.logger.ILogger;
import com.taobao.trip.flutter.plugins.fchannel.methods.CloseAppMethodImpl;

import io.flutter.plugin.platform.PlatformViewsController;

// Runnable that performs one of several deferred actions on its target, selected by kind.
public final class RunnableDispatcher implements Runnable {

    /**
     * Written only by the constructors, so run() sees 0 to 12, and 12 arrives through default.
     */
    public final int kind;
    public final Object target;

    public RunnableDispatcher(SafeResult target) {
        this.kind = 0;
        this.target = target;
    }

    public RunnableDispatcher(Span target) {
        this.kind = 1;
        this.target = target;
    }

    public RunnableDispatcher(FBView target) {
        this.kind = 2;
        this.target = target;
    }

    public RunnableDispatcher(BatchRunner target) {
        this.kind = 3;
        this.target = target;
    }

    public RunnableDispatcher(FlutterBoostActivity target) {
        this.kind = 4;
        this.target = target;
    }

    public RunnableDispatcher(FlutterBoostFragment target) {
        this.kind = 5;
        this.target = target;
    }

    /**
     * The Context is handed to NetworkObserver.NetworkStatusListener.a rather than used by a
     * Context method.
     */
    public RunnableDispatcher(Context target) {
        this.kind = 6;
        this.target = target;
    }

    public RunnableDispatcher(ExceptionManager target) {
        this.kind = 7;
        this.target = target;
    }

    public RunnableDispatcher(AnrFileObserver target) {
        this.kind = 8;
        this.target = target;
    }

    public RunnableDispatcher(RealTimeLogMtopUploader target) {
        this.kind = 9;
        this.target = target;
    }

    public RunnableDispatcher(ILogger target) {
        this.kind = 10;
        this.target = target;
    }

    public RunnableDispatcher(CloseAppMethodImpl target) {
        this.kind = 11;
        this.target = target;
    }

    public RunnableDispatcher(PlatformViewsController target) {
        this.kind = 12;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((SafeResult) target).notImplemented(); return;
            case 1:
                {
                    // Ends a span that has not finished in time, logging its ids.
                    Span span = (Span) target;
                    int processorValue = AndroidSpanProcessor.f;
                    // The span is ended only when span.c() returns false; otherwise the branch
                    // returns without logging.
                    if (!span.c()) {
                        // Filled trace id first and span id second to match the order of the
                        // placeholders in the format string.
                        Object[] ids = new Object[2];
                        SpanContext spanContext = span.c;
                        ids[0] = spanContext.b;
                        ids[1] = spanContext.c;
                        // %s formats through String.valueOf, so a missing id prints as "null"
                        // rather than throwing.
                        String message = String.format("span timeout (traceId: %s, spanId: %s)", ids);
                        // The warning is written under the tag "WPK.SpanProcessor" before the span
                        // is touched, so it is logged even if the later calls fail.
                        Logger.a.w("WPK.SpanProcessor", message);
                        span.d("_ot", span.m);
                        span.a();
                    }
                    return;
                }
            case 2: FBView.e((FBView) target); return;
            case 3: BatchRunner.a((BatchRunner) target); return;
            case 4: FlutterBoostActivity.a((FlutterBoostActivity) target); return;
            case 5: FlutterBoostFragment.d((FlutterBoostFragment) target); return;
            case 6: NetworkObserver.NetworkStatusListener.a((Context) target); return;
            case 7: ExceptionManager.a((ExceptionManager) target); return;
            case 8: AnrFileObserver.a((AnrFileObserver) target); return;
            case 9: RealTimeLogMtopUploader.e((RealTimeLogMtopUploader) target); return;
            // Kind 10 calls log() on the ILogger itself instead of going through a static helper.
            case 10: ((ILogger) target).log(); return;
            case 11: CloseAppMethodImpl.runDelayedExit((CloseAppMethodImpl) target); return;
            // The default branch serves kind 12, the PlatformViewsController target.
            default: PlatformViewsController.a((PlatformViewsController) target); return;
        }
    }
}
