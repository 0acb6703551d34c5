// Replacement for the netbus HTTP methods.
package com.tmall.wireless.netbus.base;

public enum TMNetHttpType {
    GET,
    POST
}
