// DinamicX rendering engine stand-in (no template engine runs here): an event raised by a template.
package com.taobao.android.dinamicx.expression.event;

public class DXEvent {
    private final long eventId;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }
}
