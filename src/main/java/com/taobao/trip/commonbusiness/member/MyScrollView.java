/*
 * A ScrollView that copies its own scroll position to other scroll views each time it scrolls.
 */
package com.taobao.trip.commonbusiness.member;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that takes the other scroll views given to it along when it scrolls (联动滚动).
 */
public class MyScrollView extends ScrollView {
    private ScrollView[] mAnotherSVs;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call replaces the earlier set; no arguments gives an empty array, which mirrors
     * nothing, and null entries are skipped below.
     */
    public void setAnotherSV(ScrollView... scrollViews) {
        mAnotherSVs = scrollViews;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mAnotherSVs != null) {
            for (ScrollView scrollView : mAnotherSVs) {
                if (scrollView != null) {
                    // The absolute position is copied, not the change, so followers end at the
                    // same offsets as this view.
                    scrollView.scrollTo(l, t);
                }
            }
        }
    }
}
