// Tangram layout framework stand-in: receives events posted on the Tangram bus.
package com.tmall.wireless.tangram3.eventbus;

public interface IEventHandlerReceiver {
    void a(Event event);
}
