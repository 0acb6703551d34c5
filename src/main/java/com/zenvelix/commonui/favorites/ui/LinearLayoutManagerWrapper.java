/*
 * A vertical or horizontal LinearLayoutManager that sets the RecyclerView's height from the first
 * item's height times heightMultiple. The view therefore shows that many rows whatever the
 * adapter's size. While no child is attached, it falls back to normal measuring.
 */
package com.zenvelix.commonui.favorites.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 高度为首个子项高度乘以 heightMultiple 的LinearLayoutManager
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager{

    /**
     * Public and read on every measure pass, so a change shows at the next layout.
     */
    public float heightMultiple = 3.5f;

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The check counts attached children, but the measured view comes from the recycler at
        // adapter position 0.
        if (getChildCount() > 0) {
            final View child = recycler.getViewForPosition(0);
            measureChild(child, widthSpec, heightSpec);
            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
            // With a first row 48 px tall and the default 3.5, the height is (int)(48 * 3.5f) =
            // 168 px, showing three and a half rows. The width is the spec size whatever the spec
            // mode.
            int measuredHeight = (int) (child.getMeasuredHeight() * heightMultiple);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(recycler,state,widthSpec,heightSpec);
        }
    }
}
