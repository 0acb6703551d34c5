package com.taobao.trip.h5container.ui.refresh;

/**
 * A view that can report over-scrolling to a registered listener.
 */
public interface H5PullableView {
    void setOverScrollListener(OverScrollListener listener);
}
