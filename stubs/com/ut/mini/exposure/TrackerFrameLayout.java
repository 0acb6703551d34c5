// Replacement for the exposure-tracking root layout: a plain FrameLayout the page content sits in.
package com.ut.mini.exposure;

import android.content.Context;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {

    public TrackerFrameLayout(Context context) {
        super(context);
    }
}
