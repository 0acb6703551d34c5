/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.tmall.wireless.netbus.netListener.netenv;

public interface ITMNetConnectListener {
    
}
