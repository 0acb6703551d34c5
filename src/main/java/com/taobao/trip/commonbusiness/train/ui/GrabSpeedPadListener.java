package com.taobao.trip.commonbusiness.train.ui;

/**
 * Told when a speed row of the grab speed pad is tapped, and when the pad has been dismissed.
 */
public interface GrabSpeedPadListener {
    void onSelectChange(int position);

    void onDismiss();
}
