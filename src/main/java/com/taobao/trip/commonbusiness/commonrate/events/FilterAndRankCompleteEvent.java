package com.taobao.trip.commonbusiness.commonrate.events;

/**
 * Posted when a filter or sort choice is confirmed, so the list reloads.
 */
public class FilterAndRankCompleteEvent {
    /**
     * Whether the selected hot word tag is to be cleared for the reload.
     */
    public boolean isResetHotword;

    public FilterAndRankCompleteEvent(boolean isResetHotword) {
        this.isResetHotword = isResetHotword;
    }
}
