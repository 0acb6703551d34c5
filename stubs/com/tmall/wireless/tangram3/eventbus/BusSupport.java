// Tangram layout framework stand-in: the engine's event bus; a posted event goes at once to every receiver
// registered for its type (a).
package com.tmall.wireless.tangram3.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusSupport {

    private final List<EventHandlerWrapper> handlers = new CopyOnWriteArrayList<>();

    /** Registers a receiver. */
    public void a(EventHandlerWrapper wrapper) {
        if (wrapper != null && wrapper.receiver != null) {
            handlers.add(wrapper);
        }
    }

    /** Posts an event. */
    public void a(Event event) {
        for (EventHandlerWrapper wrapper : handlers) {
            if (wrapper.type != null && wrapper.type.equals(event.a)) {
                wrapper.receiver.a(event);
            }
        }
    }
}
