/*
 * Contract for a console that can be shown and that records network requests with their
 * parameters.
 */
package com.tmall.wireless.disguiser.charles.console;

import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;

public interface IEventConsole {
    void show2();

	void recordRequest(NetApi api, NetParameter parameter, int type);
}
