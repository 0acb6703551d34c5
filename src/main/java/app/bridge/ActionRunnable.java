/*
 * Packs one of nine deferred calls into a single Runnable. Each constructor records a kind tag and
 * three argument objects, and run() switches on that tag to cast the objects back and pass them,
 * in the same order, to one matching static method. The instance holds no other state, so the call
 * made when an executor or handler later invokes run() receives exactly the arguments captured at
 * construction.
 */
package app.bridge;

import android.os.ConditionVariable;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.braletro.FBDocument;
import com.braletro.FBDocumentAssistor;
import com.braletro.support.utility.Fn;
import com.braletro.worker.FBWorkerContext;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.d;
import com.taobao.android.diagnose.collector.AbnormalCollector;
import com.taobao.opentracing.api.Span;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.logger.SpanLogger;

import io.flutter.embedding.android.KeyEmbedderResponder;
import io.flutter.embedding.android.KeyboardMap;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class ActionRunnable implements Runnable {
    /**
     * Set once by the chosen constructor to a value from 0 to 8, and it selects the branch taken
     * in run().
     */
    public final int kind;
    /**
     * The three stored arguments are typed as Object; their real types depend on the constructor
     * used, and run() casts them back according to kind.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 8 has no case label of its own and is reached through the default branch, so any new
     * kind needs its own case or it would be dispatched as a key event.
     */
    public ActionRunnable(KeyEmbedderResponder keyEmbedderResponder, KeyboardMap.KeyPair keyPair, KeyEvent keyEvent) {
        this.kind = 8;
        this.first = keyEmbedderResponder;
        this.second = keyPair;
        this.third = keyEvent;
    }

    public ActionRunnable(Span span, String event, LogLevel logLevel) {
        this.kind = 7;
        this.first = span;
        this.second = event;
        this.third = logLevel;
    }

    public ActionRunnable(AbnormalCollector abnormalCollector, String type, Map map) {
        this.kind = 6;
        this.first = abnormalCollector;
        this.second = type;
        this.third = map;
    }

    public ActionRunnable(com.hihonor.push.sdk.e pushTask, Callable callable, HonorPushCallback honorPushCallback) {
        this.kind = 5;
        this.first = pushTask;
        this.second = callable;
        this.third = honorPushCallback;
    }

    public ActionRunnable(d pushHandler, Runnable runnable, HonorPushCallback honorPushCallback) {
        this.kind = 4;
        this.first = pushHandler;
        this.second = runnable;
        this.third = honorPushCallback;
    }

    /**
     * The message is kept uncast, matching the Object parameter that run() forwards as-is.
     */
    public ActionRunnable(FBWorkerContext workerContext, Object message, FBWorkerContext.NCallback nCallback) {
        this.kind = 3;
        this.first = workerContext;
        this.second = message;
        this.third = nCallback;
    }

    public ActionRunnable(AtomicReference atomicReference, Fn fn, ConditionVariable conditionVariable) {
        this.kind = 1;
        this.first = atomicReference;
        this.second = fn;
        this.third = conditionVariable;
    }

    public ActionRunnable(FBDocument document, AccessibilityManager accessibilityManager, AccessibilityEvent accessibilityEvent) {
        this.kind = 2;
        this.first = document;
        this.second = accessibilityManager;
        this.third = accessibilityEvent;
    }

    public ActionRunnable(FBDocument document, String event, String args) {
        this.kind = 0;
        this.first = document;
        this.second = event;
        this.third = args;
    }

    @Override
    public final void run() {
        // Each case casts to the types its constructor accepted, so a kind that does not match the
        // stored fields fails with ClassCastException here rather than at construction.
        switch (this.kind) {
            case 0:
                FBDocument.a((FBDocument) this.first, (String) this.second, (String) this.third);
                return;
            case 1:
                FBDocument.a((AtomicReference) this.first, (Fn) this.second, (ConditionVariable) this.third);
                return;
            case 2:
                FBDocumentAssistor.a((FBDocument) this.first, (AccessibilityManager) this.second, (AccessibilityEvent) this.third);
                return;
            case 3:
                // second goes through without a cast because the target takes a plain Object.
                FBWorkerContext.b((FBWorkerContext) this.first, this.second, (FBWorkerContext.NCallback) this.third);
                return;
            case 4:
                d.e((d) this.first, (Runnable) this.second, (HonorPushCallback) this.third);
                return;
            case 5:
                com.hihonor.push.sdk.e.d((com.hihonor.push.sdk.e) this.first, (Callable) this.second, (HonorPushCallback) this.third);
                return;
            case 6:
                AbnormalCollector.d((AbnormalCollector) this.first, (String) this.second, (Map) this.third);
                return;
            case 7:
                SpanLogger.c((Span) this.first, (String) this.second, (LogLevel) this.third);
                return;
            // Only the key-event constructor sets kind 8, so this branch is reached only by its
            // instances.
            default:
                KeyEmbedderResponder.a((KeyEmbedderResponder) this.first, (KeyboardMap.KeyPair) this.second, (KeyEvent) this.third);
                return;
        }
    }
}
