/*
 * Exposes TLinearLayout under this package's name. Each constructor only passes its arguments to
 * the matching TLinearLayout constructor, so all feature handling comes from TLinearLayout.
 */
package com.zenvelix.commonui.uikit;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.feature.view.TLinearLayout;

/**
 * A LinearLayout that takes features, such as RoundFeature.
 */
public class ZenvelixLinearLayout extends TLinearLayout {

    public ZenvelixLinearLayout(Context context) {
        super(context);
    }

    public ZenvelixLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
