package com.taobao.trip.commonbusiness.commonrate.events;

/**
 * Posted when the filter panel has opened (with the panel's top on screen) or starts to close.
 */
public class FilterWindowEvent {
    public boolean isShow;
    public int topOffset;

    public FilterWindowEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public FilterWindowEvent(boolean isShow, int topOffset) {
        this.isShow = isShow;
        this.topOffset = topOffset;
    }
}
