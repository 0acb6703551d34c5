package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List of one guess-you-like tab, nested in a NestedRefreshScrollView that passes it the rest of a
 * fling; it keeps the load state view shown under its cards.
 */
public class NestedRecyclerView extends RecyclerView {
    private NestedRefreshScrollView mParentScrollerView;
    private GuessLikeLoadView mLoadView;

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoadView = new GuessLikeLoadView(context);
    }

    public void setParentScrollerView(NestedRefreshScrollView parentScrollerView) {
        mParentScrollerView = parentScrollerView;
    }

    public GuessLikeLoadView getLoadView() {
        return mLoadView;
    }

    /**
     * True when the list cannot scroll further up.
     */
    public boolean isReachTop() {
        return !canScrollVertically(-1);
    }
}
