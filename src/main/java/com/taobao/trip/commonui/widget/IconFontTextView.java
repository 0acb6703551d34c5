package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.uikit.iconfont.IconFontTextView.
 */
public class IconFontTextView extends mivevan.android.uikit.iconfont.IconFontTextView {

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
