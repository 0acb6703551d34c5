// Replacement for the netbus response contract: the parsed business data of a reply.
package com.tmall.wireless.netbus.base;

public interface ITMBaseOutDo {
    Object getData();
}
