// Replacement for the EFS tracing span status: a status code and an optional message.
package com.efs.tracing;

public class SpanStatus {

    public final SpanStatusCode code;
    public final String message;

    public SpanStatus(SpanStatusCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public enum SpanStatusCode {
        ok(1),
        error(2);

        private final int id;

        SpanStatusCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
