package com.taobao.trip.commonbusiness.ui.ask;

/**
 * The photo sheet was expanded or collapsed.
 */
public interface IExpandStateListener {
    void onExpandStateChanged(boolean isExpand);
}
