package com.taobao.trip.commonbusiness.ui.ask;

import android.view.View;

/**
 * The scan (shutter) button was tapped.
 */
public interface OnScanButtonClickListener {
    void onClicked(View view);
}
