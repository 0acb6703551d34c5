// Container engine stand-in: the layout of one section of a list, with its margins and paddings.
package com.taobao.android.container.vlayout.layout;

public class MarginLayoutHelper {
    protected int mMarginTop;
    protected int mPaddingTop;
    protected int mItemCount;

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    /**
     * The number of items laid out by this section.
     */
    public int getItemCount() {
        return mItemCount;
    }
}
