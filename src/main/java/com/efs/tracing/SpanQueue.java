/*
 * Buffers the spans of one trace for a span processor. New spans wait in pending until enough
 * endings are counted, then drain exports the ended ones. Unless config.flush is set, exported
 * spans stay tracked in a size-bounded, access-ordered map until a timer or an eviction releases
 * them. Each release is reported to the processor, which can then drop the span's key and, once
 * the queue is empty, the queue itself. Changes to the tracked map happen under this queue's lock.
 */
package com.efs.tracing;

import com.efs.tracing.api.ISpanProcessor;
import com.efs.tracing.util.TimerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SpanQueue {

    /**
     * Counts span endings not yet matched by a drained span; drain lowers it once per exported
     * span.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Null until needed; created at construction when config.flush is false, and read without the
     * lock through the volatile field.
     */
    private volatile Map<String, Span> spans;
    private int batchSize = 10;
    protected ISpanProcessor processor;

    protected final TracerCacheConfig config;

    /**
     * Spans created but not yet exported, keyed by span id; a span stays here until it has ended
     * and a drain takes it.
     */
    private ConcurrentMap<String, Span> pending = new ConcurrentHashMap<>();
    /**
     * The span the last put evicted. The processor takes its key map's lock before this queue's,
     * so it is told outside this queue's lock.
     */
    private Span evicted;


    public SpanQueue(TracerCacheConfig config, ISpanProcessor processor) {
        this.config = config;
        this.processor = processor;
        if (!config.flush) {
            ensureSpanMap();
        }
    }

    private void ensureSpanMap() {
        if (spans == null) {
            synchronized (this) {
                // init spans only flush == false
                if (spans == null) {
                    // Access order makes the eldest entry the least recently used tracked span.
                    this.spans = new LinkedHashMap<String, Span>(batchSize, 0.75F, true) {
                        @Override
                        protected boolean removeEldestEntry(Map.Entry<String, Span> eldest) {
                            // Example: with maxSize 50, tracking a 51st span evicts the least
                            // recently used one.
                            if (size() > SpanQueue.this.config.maxSize) {
                                // Reported by track once this queue's lock is released.
                                evicted = eldest.getValue();
                                return true; // 删除eldest entry
                            }
                            return false; // 不删除任何entry
                        }
                    };
                }
            }
        }
    }

    public void add(Span span) {
        // A span id already present is replaced, so the earlier span with that id is no longer
        // pending.
        this.pending.put(span.context.spanId, span);
    }

    void incrementCount() {
        this.pendingCount.incrementAndGet();
    }

    public boolean shouldFlush(boolean finish) {
        if (this.pending.isEmpty()) {
            return false;
        }

        if (finish) {
            return true;
        }

        int batchSize = this.batchSize == -1 ?
                this.pending.size() : Math.min(this.batchSize, this.pending.size());

        // Example: with batchSize 10 and 3 pending spans, a flush is due once 3 endings are
        // counted; with 12 pending, once 10 are.
        return this.pendingCount.get() >= batchSize;
    }

    public boolean isEmpty() {
        // True only with neither pending nor tracked spans; DefaultSpanProcessor removes the queue
        // from its map only in that case.
        return this.pending.isEmpty()
                && (spans == null || this.spans.isEmpty());
    }

    public List<Span> drain() {
        List<Span> outs;
        boolean flush = config.flush;

        if (!this.shouldFlush(false)) {
            if (flush && spans != null && !spans.isEmpty()) {
                // release tracked spans
                for (Map.Entry<String, Span> entry : spans.entrySet()) {
                    String traceId = entry.getValue().context.traceId;
                    String spanId = entry.getValue().context.spanId;
                    spans.remove(spanId);
                    processor.setAttribute(traceId, spanId);
                }
            }
            return Collections.emptyList();
        }

        // the batchSize == -1, drain the pending
        if (this.batchSize == -1) {
            ConcurrentMap<String, Span> pendingTmp = this.pending;
            this.pending = new ConcurrentHashMap<>();

            // pendingTmp -> spans
            if (!flush) {
                for (Map.Entry<String, Span> entry : pendingTmp.entrySet()) {
                    track(entry.getValue());
                }
            }
            outs = new ArrayList<>(pendingTmp.values());
        } else {
            outs = new ArrayList<>(this.pending.size());
            for (String spanId : this.pending.keySet()) {
                // At most batchSize spans are taken in one drain; the rest wait for a later one.
                if (outs.size() == this.batchSize) {
                    break;
                }
                Span span = this.pending.get(spanId);
                // Spans still open stay pending for a later drain, and the count drops only for
                // spans actually taken.
                if (span.isEnded()) {
                    outs.add(span);

                    // pending -> spans
                    if (!flush) {
                        track(span);
                    }
                    this.pending.remove(spanId);
                    this.pendingCount.decrementAndGet();
                }
            }
        }
        return outs;
    }

    protected void track(Span span) {
        // need init spanMap
        ensureSpanMap();

        Span dropped;
        synchronized (this) {
            // put can run removeEldestEntry, which sets evicted; reading and clearing it under the
            // same lock ties each eviction to this put.
            spans.put(span.context.spanId, span);
            dropped = evicted;
            evicted = null;
        }
        if (dropped != null) {
            // The evicted span's key is released from the processor, so its trace's queue can be
            // dropped once nothing else is left.
            processor.setAttribute(dropped.context.traceId, dropped.context.spanId);
        }
        // Registers the span's key with the processor, which caps keys across all traces and may
        // evict this span again from there.
        processor.onStart(span);

        // execute timeout task
        String traceId = span.context.traceId;
        String spanId = span.context.spanId;
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // remove span if no end method execute
                SpanQueue.this.removeAndNotify(traceId, spanId);
            }
        };
        // After config.timeout milliseconds the span is released even if nothing else touched it;
        // until then tracked spans keep the queue non-empty.
        TimerUtil.getTimer().schedule(task, config.timeout);
    }

    protected void removeAndNotify(String traceId, String spanId) {
        synchronized (this) {
            this.spans.remove(spanId);
        }
        // Unlike removeSpan, this tells the processor, which removes the span's key and possibly
        // the queue.
        processor.setAttribute(traceId, spanId);
    }

    /**
     * Used when the processor has already dropped the key itself, so it is not told again; the
     * span is found by span id.
     */
    protected void removeSpan(String traceId, String spanId) {
        synchronized (this) {
            this.spans.remove(spanId);
        }
    }

}
