/*
 * Caps the height the scroll view may take by rewriting the parent's height spec before ScrollView
 * measures itself, so content taller than the cap scrolls instead of growing the view.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that never measures taller than its maximum height, 60% of the screen height
 * unless set; taller content scrolls inside it.
 */
public class ZenvelixMaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public ZenvelixMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public ZenvelixMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // A new cap only takes effect at the next measure, so a layout pass is asked for.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // An UNSPECIFIED spec has no bound, and a larger bound would let the view grow past the
        // cap, so both become AT_MOST the cap: with a cap of 1200 px an EXACTLY 1500 spec becomes
        // AT_MOST 1200, while EXACTLY 800 is kept.
        if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
