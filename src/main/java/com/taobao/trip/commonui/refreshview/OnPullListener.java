package com.taobao.trip.commonui.refreshview;

import android.view.View;

/**
 * Told by RefreshViewLayout how far a pull has gone; refreshView is the header's view.
 */
public interface OnPullListener {

    /**
     * Pulled far enough: letting go starts the refresh.
     */
    void onCanRefreshing(View refreshView);

    /**
     * Being pulled, not yet far enough to refresh.
     */
    void onPulling(View refreshView);

    /**
     * Let go far enough: refreshing.
     */
    void onRefreshing(View refreshView);
}
