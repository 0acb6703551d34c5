/*
 * Root listener type with no methods; MtopAsyncActor accepts it, then casts it.
 */
package com.tmall.wireless.netbus.netListener;

public interface ITMNetListener {
}
