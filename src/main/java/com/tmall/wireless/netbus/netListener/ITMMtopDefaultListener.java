/*
 * Empty marker interface under ITMNetListener, extended by both MTOP listener interfaces.
 */
package com.tmall.wireless.netbus.netListener;

public interface ITMMtopDefaultListener extends ITMNetListener {
}
