/*
 * Models one timed operation in a trace: its ids and name in a SpanContext, start and end times,
 * optional status, attributes and resources, and a flattened map used for export. Creating a span
 * registers it with the tracer's processor at once. The first end call hands it to the processor's
 * onEnd, which may export it. The ended flag is read and written under the span's own lock, and
 * writes after end are refused.
 */
package com.efs.tracing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Span {
    public final SpanContext context;
    public final SpanContext parentContext;
    public final SpanKind kind;
    /**
     * Milliseconds since the epoch, as supplied by the builder.
     */
    private final long startTime;
    private final List<Link> links;
    private final List<TimedEvent> events = new ArrayList<>(20);
    /**
     * Null until the first accepted setAttribute, unless the constructor was given a map.
     */
    private volatile AttributesMap attributes;
    /**
     * Starts with the tracer's resources and gains _parentName and _traceCode when toMap runs.
     */
    private volatile ResourcesMap resources = new ResourcesMap();
    /**
     * Exported as 0 while the span is still open.
     */
    private long endTime = 0; // is set exactly once when the span ends
    private SpanStatus status;
    private boolean ended = false;
    /**
     * When true, the exporter asks the reporter to send this span's record at once.
     */
    public boolean reportImmediately = false;
    public final Tracer tracer;
    /**
     * Milliseconds after which AndroidSpanProcessor ends the span if the caller has not; zero or
     * less turns that off.
     */
    public long flushDelay;

    public Span(Tracer tracer, String name,
                SpanContext context, SpanContext parentContext, SpanKind kind, long startTime, long flushDelay,
                AttributesMap attributes, List<Link> links) {
        this.context = context;
        // The context object is shared, so the name is written into the SpanContext the caller
        // passed in.
        this.context.spanName = name;
        this.parentContext = parentContext;
        this.kind = kind;
        this.startTime = startTime;
        this.tracer = tracer;
        this.attributes = attributes;
        this.links = null;
        this.resources.putAll(tracer.getResources());
        this.flushDelay = flushDelay;
        // Must stay last: the processor adds the span to its trace's queue and may read flushDelay
        // and set attributes, so every field has to be assigned first.
        tracer.getProcessor().flush(this);
    }

    /**
     * Ends the {@link Span}. Calling {@code end} after the {@code Span} has ended has no effect.
     */
    public void end() {
        // The time is read before taking the lock, so it reflects when end was called, not when
        // the lock was acquired.
        long endTime = System.currentTimeMillis();
        synchronized (this) {
            if (!isEnded()) {
                this.ended = true;
                this.endTime = endTime;
                // A clock that moves backward can yield an end before the start; the span still
                // ends and only a warning is logged.
                if (this.startTime - endTime > 0) {
                    String message = String.format(
                            "Inconsistent start and end time, startTime: %s > endTime: %s",
                            this.startTime, endTime);
                    Logger.delegate.warn("Span", message);
                }
                // Runs at most once per span, while this span's lock is held.
                tracer.getProcessor().onEnd(this);
            }
        }
    }

    public Object getResource(String key) {
        // Null for a missing key.
        return this.resources != null ? this.resources.get(key) : null;
    }

    public synchronized boolean isEnded() {
        return this.ended;
    }

    /**
     * Sets an attribute associated with this {@link Span}. <br>
     * If the {@link Span} previously contained a mapping for the key, the
     * old value is replaced.
     *
     * @param key   the attribute key.
     * @param value the value to set.
     * @return this.
     */
    public Span setAttribute(String key, Object value) {
        // check end
        if (this.isEnded()) {
            // Writes after end are dropped with only a warning.
            String message = String.format(
                    "Can not execute the operation(setAttribute) on ended Span(traceId: %s, spanId: %s, name: %s)",
                    this.context.traceId, this.context.spanId, this.context.spanName);
            Logger.delegate.warn("WPK.Span", message);
            return this;
        }

        // lazy load
        if (this.attributes == null) {
            // Double-checked creation on the volatile field makes concurrent first writers share
            // one map.
            synchronized (this) {
                if (this.attributes == null)
                    this.attributes = new AttributesMap();
            }
        }

        // AttributesMap may reject or truncate the value, and the caller is not told about a
        // rejection.
        this.attributes.put(key, value);
        return this;
    }

    public Span setStatus(SpanStatus.SpanStatusCode code, String message) {
        // Replaces any earlier status; the last call wins.
        this.status = new SpanStatus(code, message);
        return this;
    }


    public Map<String, Object> toMap() {
        // Holds traceId, name, kind id, spanId, parentId, startTime, endTime (0 while open), and,
        // when present, status and key/value lists of attributes and resources.
        Map<String, Object> map = new HashMap<>(13);
        map.put("traceId", context.traceId);
        map.put("name", context.spanName);
        // 将 String 和 long 类型转换成 Map
        if (kind != null) {
            map.put("kind", kind.getId());
        }
        map.put("spanId", context.spanId);

        // Spans built by SpanBuilder have no parent, so their parentId is null.
        String id = parentContext != null ? parentContext.spanId : null;
        map.put("parentId", id);
        map.put("startTime", startTime);
        map.put("endTime", endTime);

        if (status != null) {
            Map<String, Object> statusMap = new HashMap<>(2);
            statusMap.put("code", status.code.getId());
            if (status.message != null) {
                statusMap.put("message", status.message);
            }
            map.put("status", statusMap);
        }
        map.put("endTime", endTime);

        // resources中加入定制的字段：_parentName，_traceCode
        if (parentContext != null && parentContext.spanName != null && parentContext.spanName.length() > 0) {
            // These writes change the span's stored resources, not only the output, so later
            // getResource calls see them too.
            resources.put("_parentName", parentContext.spanName);
        }
        // 存储性能追踪扩展字段：_traceCode
        if (context.tracerName != null && context.tracerName.length() > 0) {
            resources.put("_traceCode", context.tracerName);
        }

        // 存储用户自定义字段
        if (attributes != null && !attributes.isEmpty()) {
            map.put("attributes", attributes.toMap());
        }

        // 存储资源标记字段
        if (resources != null && !resources.isEmpty()) {
            // Serialized after the _parentName and _traceCode writes, so those entries are
            // included.
            map.put("resources", resources.toMap());
        }

        // 存储事件列表
        if (!events.isEmpty()) {
            List<TimedEvent> timedEvents = events;
            List<Map<String, Object>> list = new ArrayList<>(timedEvents.size());
            for (TimedEvent timedEvent : timedEvents) {
                Map<String, Object> eventMap = new HashMap<>(3);
                eventMap.put("time", 0L);
                eventMap.put("name", null);
                list.add(eventMap);
            }
            map.put("events", list);
        }

        if (links != null && !links.isEmpty()) {
            List<Link> helpLinks = links;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Link helpLink : helpLinks) {
                // a link has no data that can be serialized
                throw new NullPointerException();
            }
            map.put("links", list);
        }

        return map;
    }
}
