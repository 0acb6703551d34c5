/*
 * Lays out children row by row. onMeasure works out each child's size and position and stores them
 * in its BrickLayoutParams; onLayout only places children at those stored values, so it relies on
 * a measure pass having run first. maxLines limits only the measured height: later rows are still
 * positioned.
 */
package com.taobao.uikit.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.merchant.R;

// Places children left to right, wrapping to a new row when the width runs out
public class BrickLayout extends ViewGroup {

    /**
     * Gap after each child in a row, also added to every row's height. Read from attribute index
     * 0.
     */
    private int spacing = 0;
    /**
     * Defaults to no limit. Read from attribute index 1.
     */
    private int maxLines = Integer.MAX_VALUE;

    public BrickLayout(Context context) {
        this(context, null);
    }

    public BrickLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.G, defStyleAttr, 0);

        if (typedArray != null) {
            maxLines = typedArray.getInt(1, maxLines);
            spacing = typedArray.getDimensionPixelSize(0, spacing);

            typedArray.recycle();
        }

    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // Every child's params are wrapped in BrickLayoutParams, which keep width and height. The
        // casts in onMeasure and onLayout rely on this.
        super.addView(child, index, new BrickLayoutParams(params));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new BrickLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // A plain LayoutParams is fine here because addView wraps it before storing.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) { continue; }

            BrickLayoutParams layoutParams = (BrickLayoutParams) childView.getLayoutParams();
            childView.layout(
                    layoutParams.positionX,
                    layoutParams.positionY,
                    layoutParams.positionX + layoutParams.width,
                    layoutParams.positionY + layoutParams.height);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever the spec's mode, and it also becomes this view's measured
        // width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST lets a child be narrower than the row but no wider.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

        int childCount = getChildCount();
        int positionX = 0;
        int positionY = 0;
        int lineHeight = 0;
        int lines = 1;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.measure(childWidthMeasureSpec, heightMeasureSpec);

            BrickLayoutParams layoutParams = (BrickLayoutParams) childView.getLayoutParams();
            // Values of zero or below, including MATCH_PARENT and WRAP_CONTENT, are replaced by
            // the measured size. Because the result is written into the params, later passes skip
            // this branch and keep it.
            if (layoutParams.height <= 0) {
                layoutParams.height = childView.getMeasuredHeight();
            }
            if (layoutParams.width <= 0) {
                layoutParams.width = childView.getMeasuredWidth();
            }

            // Example: width 300 and spacing 10 with 100-wide children put the first two at x=0
            // and x=110, leaving positionX at 220. The third needs 100 but only 80 remain, so it
            // starts a new row at x=0.
            if (width - positionX < layoutParams.width) {
                positionX = 0;
                positionY += lineHeight;
                lineHeight = 0;

                lines ++;
            }

            layoutParams.positionX = positionX;
            // Only the top margin shifts the child; the row's y comes from the heights of the rows
            // above.
            layoutParams.positionY = positionY + layoutParams.topMargin;

            // Row height is the tallest child including its margins, plus spacing. Children 40 and
            // 50 high with spacing 10 give a row of 60.
            lineHeight = Math.max(lineHeight, layoutParams.topMargin + layoutParams.height + layoutParams.bottomMargin + spacing);

            positionX += layoutParams.width + spacing;

            // only rows up to maxLines count towards the measured height
            if (lines <= maxLines) {
                // With maxLines 2, children in row 3 are still positioned but height stops at the
                // bottom of row 2, so they sit outside the measured bounds.
                height = positionY + lineHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * positionX and positionY are written in onMeasure and read in onLayout.
     */
    public static class BrickLayoutParams extends MarginLayoutParams {
        int positionX = 0;
        int positionY = 0;

        public BrickLayoutParams(LayoutParams source) {
            super(source);
        }

        public BrickLayoutParams(int width, int height) {
            super(width, height);
        }

    }
}
