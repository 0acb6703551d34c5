/*
 * Groups spans into one SpanQueue per trace id and exports a queue's ready batch as spans end.
 * flush, called while a span is created, puts the span in its trace's queue. onEnd counts the
 * ending and exports drained spans once a batch is due. Exported spans stay tracked by their queue
 * and keyed here as traceId`spanId in a map capped at 100 keys. A queue is dropped once it holds
 * neither pending nor tracked spans.
 */
package com.efs.tracing;

import com.efs.tracing.api.ISpanExporter;
import com.efs.tracing.api.ISpanProcessor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DefaultSpanProcessor implements ISpanProcessor {
    protected ISpanExporter exporter;

    protected ConcurrentMap<String, SpanQueue> queues;

    protected Map<String, String> spanKeys;


    public DefaultSpanProcessor(ISpanExporter exporter) {
        this.exporter = exporter;
        this.queues = new ConcurrentHashMap<>();
        // Access order plus removeEldestEntry makes this a least-recently-used cache; the eviction
        // runs inside put while the synchronized wrapper's lock is held, and then takes the
        // queue's lock.
        this.spanKeys = Collections.synchronizedMap(new LinkedHashMap<String, String>(10, 0.75f, true) {

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                if (size() > 100) {
                    // Trace ids are dashless UUIDs with no backtick, so a limit of 2 splits the
                    // key into trace id and span id.
                    String[] spanKeys = eldest.getKey().split("`", 2);
                    SpanQueue queue = queues.get(spanKeys[0]);
                    if (queue != null) {
                        queue.removeSpan(spanKeys[0], spanKeys[1]);
                        removeQueueIfDone(spanKeys[0]);
                    }
                    // Example: the 101st key evicts the least recently used one, and that span is
                    // also removed from its queue's tracked spans.
                    return true; // 删除eldest entry
                }
                return false; // 不删除任何entry
            }
        });
    }


    @Override
    public void onStart(Span span) {
        // Putting a key that already exists only refreshes its access order.
        this.spanKeys.put(span.context.traceId + "`" + span.context.spanId, "");
    }

    @Override
    public void onEnd(Span span) {
        SpanQueue queue = this.queues.get(span.context.traceId);
        if (queue != null) {
            queue.incrementCount();
            if (queue.shouldFlush(false)) {
                // drain takes only ended spans, so the exported batch can be smaller than the
                // count.
                exporter.export(queue.drain());
                this.removeQueueIfDone(span.context.traceId);
            }
        }
    }

    @Override
    public void setAttribute(String traceId, String spanId) {
        // Called when a tracked span is released by timeout or by its queue's own eviction, so the
        // trace's queue can be dropped once nothing is left.
        this.spanKeys.remove(traceId + "`" + spanId);
        this.removeQueueIfDone(traceId);
    }

    @Override
    public void flush(Span span) {
        String traceId = span.context.traceId;
        // The retry is needed because removeQueueIfDone can remove the queue between the lookup
        // and the lock, and a span added to a removed queue would be lost.
        while (true) {
            SpanQueue queue = this.queues.get(traceId);
            if (queue == null) {
                TracerCacheConfig cacheConfig = span.tracer.config.cacheConfig;
                SpanQueue tmpQueue = new SpanQueue(cacheConfig, this);
                queue = this.queues.putIfAbsent(traceId, tmpQueue);
                // putIfAbsent makes concurrent first flushes of one trace agree on a single queue.
                queue = queue == null ? tmpQueue : queue;
            }
            synchronized (queue) {
                // Only add to a queue that is still the one mapped for this trace.
                if (this.queues.get(traceId) == queue) {
                    queue.add(span);
                    return;
                }
            }
        }
    }

    protected void removeQueueIfDone(String traceId) {
        SpanQueue queue = this.queues.get(traceId);
        if (queue != null) {
            synchronized (queue) {
                if (queue.isEmpty()) {
                    // The two-argument remove drops only this queue instance and leaves in place
                    // any new queue that flush created.
                    this.queues.remove(traceId, queue);
                }
            }
        }
    }
}
