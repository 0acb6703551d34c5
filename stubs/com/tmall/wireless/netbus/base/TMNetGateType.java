// Replacement for the netbus gate kinds: requests go through the MTOP gateway or as simple HTTP requests.
package com.tmall.wireless.netbus.base;

public enum TMNetGateType {
    MTOP,
    SIMPLE
}
