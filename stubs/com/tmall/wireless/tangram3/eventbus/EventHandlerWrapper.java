// Tangram layout framework stand-in: a receiver registered on the event bus for one event type.
package com.tmall.wireless.tangram3.eventbus;

public class EventHandlerWrapper {
    final String type;
    final IEventHandlerReceiver receiver;

    public EventHandlerWrapper(String type, IEventHandlerReceiver receiver) {
        this.type = type;
        this.receiver = receiver;
    }
}
