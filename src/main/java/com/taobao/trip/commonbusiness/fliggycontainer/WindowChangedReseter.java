package com.taobao.trip.commonbusiness.fliggycontainer;

/**
 * A view that lays itself out again after the window changed size (for example on rotation or in
 * split screen).
 */
public interface WindowChangedReseter {
    void onReset();
}
