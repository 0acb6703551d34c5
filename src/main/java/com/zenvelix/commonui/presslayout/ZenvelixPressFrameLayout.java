package com.zenvelix.commonui.presslayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.navbar.widget.presslayout.ZenvelixPressFrameLayout.
 */
public class ZenvelixPressFrameLayout extends mivevan.android.navbar.widget.presslayout.ZenvelixPressFrameLayout {

    public ZenvelixPressFrameLayout(Context context) {
        super(context);
    }

    public ZenvelixPressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
