package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.navbar.NavgationbarView.
 */
public class NavgationbarView extends mivevan.android.navbar.NavgationbarView {

    public NavgationbarView(Context context) {
        super(context);
    }

    public NavgationbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavgationbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
