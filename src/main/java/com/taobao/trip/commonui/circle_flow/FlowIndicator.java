package com.taobao.trip.commonui.circle_flow;

/**
 * Shows which view of a ViewFlow is on screen.
 */
public interface FlowIndicator {

    void setViewFlow(ViewFlow viewFlow);

    /**
     * The flow has come to rest on the view at position.
     */
    void onSwitched(int position);

    /**
     * The flow has moved to scrollX within its width.
     */
    void onScrolled(int scrollX, int width);
}
