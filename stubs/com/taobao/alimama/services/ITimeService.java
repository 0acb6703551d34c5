// Replacement for the ad SDK's time service: the current time (b()); getTimestamp() is the same time.
package com.taobao.alimama.services;

public interface ITimeService extends IBaseService {

    long b();

    default long getTimestamp() {
        return b();
    }
}
