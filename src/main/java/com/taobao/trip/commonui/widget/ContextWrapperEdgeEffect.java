package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of a scroll view whose edge glow colour it keeps for the view.
 */
public class ContextWrapperEdgeEffect extends ContextWrapper {

    private int edgeEffectColor;

    public ContextWrapperEdgeEffect(Context base) {
        super(base);
    }

    public void setEdgeEffectColor(int color) {
        edgeEffectColor = color;
    }

    public int getEdgeEffectColor() {
        return edgeEffectColor;
    }
}
