package com.taobao.trip.commonbusiness.joinjourney;

import android.os.Bundle;

/**
 * A tab page that handles a tap on the tab bar bubble itself, with the params of the bubble's url.
 */
public interface OnBubberClickListener {
    void onBubberClick(Bundle params);
}
