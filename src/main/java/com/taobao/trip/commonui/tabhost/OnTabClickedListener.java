package com.taobao.trip.commonui.tabhost;

/**
 * Implemented by a tab's fragment to hear when its tab is selected or tapped again.
 */
public interface OnTabClickedListener {

    void onTabSelected();

    void onTabReClick();
}
