/*
 * Empty marker interface under ITMMtopDefaultListener, implemented by TMMtopListener.
 */
package com.tmall.wireless.netbus.netListener;

public interface ITMMtopListener extends ITMMtopDefaultListener {
    
}
