package com.taobao.trip.common.app.tabaspage;

import com.taobao.trip.common.app.TripBaseFragment;

/**
 * Tabs whose fragments are tracked as pages of their own.
 */
public interface ITabAsPageWrapper {

    /**
     * The fragment of the tab at position, or null.
     */
    TripBaseFragment getPageFragment(int position);

    void onPaused(TripBaseFragment tripBaseFragment);

    void onResume(TripBaseFragment tripBaseFragment);
}
