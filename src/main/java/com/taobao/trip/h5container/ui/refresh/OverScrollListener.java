package com.taobao.trip.h5container.ui.refresh;

public interface OverScrollListener {
    /**
     * Called with the scroll deltas and positions of an over-scroll.
     */
    void onOverScrolled(int deltaX, int deltaY, int scrollX, int scrollY);
}
