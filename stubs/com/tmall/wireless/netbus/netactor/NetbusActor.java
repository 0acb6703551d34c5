// Replacement for the netbus actor contract: call sends the request and gives the result.
package com.tmall.wireless.netbus.netactor;

public interface NetbusActor {
    Object call() throws Exception;
}
