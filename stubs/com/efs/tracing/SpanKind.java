// Replacement for the EFS tracing span kinds: the kind a span is written with, by id.
package com.efs.tracing;

public enum SpanKind {
    internal(1);

    private final int id;

    SpanKind(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
