package com.taobao.trip.commonbusiness.guesslike.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid of a list nested in an outer scroll view: a layout error from an item changed
 * while laid out is logged instead of crashing the page.
 */
public class NestedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public NestedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.w("StackTrace", e);
        }
    }
}
