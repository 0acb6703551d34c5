/*
 * Lays children out in rows, wrapping before a child that would not fit in the remaining width, or
 * after every lineDivideCount children when that is above 0. onMeasure measures each visible child
 * and sums the row heights, and onLayout walks the children again with the same wrapping rule to
 * place them at the measured sizes. Children marked GONE take no place. Children in a row are
 * top-aligned, and the spacing fields are pixel gaps between neighbours in a row and between rows.
 */
package com.taobao.trip.commonui.widget.globalsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when one doesn't fit. With
 * lineDivideCount above 0 every line holds that many children, each an equal share of the width.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Children per line, sharing its width equally; 0 lets each child keep its own width.
     */
    protected int lineDivideCount;

    /**
     * Also subtracted once per gap in dividedWidth, so a wider gap narrows every child in divided
     * mode.
     */
    protected int horizontalSpacing;
    protected int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both spacings default to 8dp; at density 2.0 that is 16 pixels.
        float density = getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    /**
     * Measuring depends on the count, so the layout is redone.
     */
    public void setLineDivideCount(int lineDivideCount) {
        this.lineDivideCount = lineDivideCount;
        requestLayout();
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    /**
     * Precondition: lineDivideCount above 0. Example: width 300, spacing 16, count 3 gives (300 -
     * 32) / 3 = 89, and the leftover pixel stays empty at the right.
     */
    private int dividedWidth(int contentWidth) {
        return (contentWidth - horizontalSpacing * (lineDivideCount - 1)) / lineDivideCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit nothing wraps for lack of room; half of MAX_VALUE leaves headroom so
        // x + w cannot overflow.
        int contentWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2
                : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int maxLineWidth = 0;
        int inLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec;
            // Equal shares need a known width, so an unspecified width falls back to each child's
            // own width.
            if (lineDivideCount > 0 && widthMode != MeasureSpec.UNSPECIFIED) {
                // Clamped at 0 because the spacing can exceed the content width, which would give
                // a negative size.
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, dividedWidth(contentWidth)), MeasureSpec.EXACTLY);
            } else {
                // The padding argument is 0 because contentWidth already excludes padding;
                // MATCH_PARENT becomes exactly the content width.
                childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), 0, lp.width);
            }
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // The first child of a row never wraps, so a child wider than the row still gets a row
            // of its own. Example: width 200, spacing 16, children 120 and 90: after the first, x
            // is 136, and 136 + 90 > 200 starts a new row.
            boolean newLine = inLine > 0 && (lineDivideCount > 0 ? inLine >= lineDivideCount : x + w > contentWidth);
            if (newLine) {
                // Spacing is added only between rows; the last row's height is added after the
                // loop.
                height += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
                inLine = 0;
            }
            x += w;
            // Taken before the spacing is added, so the trailing gap does not count toward the
            // width.
            maxLineWidth = Math.max(maxLineWidth, x);
            x += horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            inLine++;
        }
        height += lineHeight;
        // Otherwise the widest row plus padding, capped by resolveSize when the spec is AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(maxLineWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given; the same wrapping rule as onMeasure keeps the rows as
        // measured.
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int inLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            boolean newLine = inLine > 0 && (lineDivideCount > 0 ? inLine >= lineDivideCount : x + w > contentWidth);
            if (newLine) {
                y += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
                inLine = 0;
            }
            // Each child sits at the top of its row; a shorter child is not centred in the row.
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
            inLine++;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Reads layout_width and layout_height from XML into plain ViewGroup params.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayoutParams(p);
    }
}
