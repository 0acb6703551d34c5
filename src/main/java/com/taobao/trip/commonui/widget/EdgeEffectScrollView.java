/*
 * Scrolls like a ScrollView but is built on a ContextWrapperEdgeEffect around the given context,
 * hands edge-effect color to that wrapper, starts it with android.R.color.transparent and hides
 * the vertical scrollbar.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EdgeEffectScrollView extends ScrollView {
    public EdgeEffectScrollView(Context context) {
        this(context, null);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextWrapperEdgeEffect(context), attrs, defStyle);
        setEdgeEffectColor(android.R.color.transparent);
        setScrollbarFadingEnabled(true);
        setVerticalScrollBarEnabled(false);
    }


    /**
     * getContext returns the wrapper passed to super, so the cast holds and the color goes to the
     * wrapper rather than through the ScrollView implementation.
     */
    @Override
    public void setEdgeEffectColor(int color) {
        ((ContextWrapperEdgeEffect) getContext()).setEdgeEffectColor(color);
    }
}
