/*
 * A FrameLayout that only carries a spot count, fixed at five and readable through getSpotsCount;
 * no shown code changes it.
 */
package com.taobao.trip.scancode.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProgressLayout extends FrameLayout {

    private int spotsCount = 5;

    public int getSpotsCount() {
        return spotsCount;
    }

    public ProgressLayout(Context context) {
        this(context, null);
        spotsCount = 5;
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        spotsCount = 5;
    }

    /**
     * Both shorter constructors chain here, so the superclass always receives the attributes and
     * default style attribute.
     */
    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
