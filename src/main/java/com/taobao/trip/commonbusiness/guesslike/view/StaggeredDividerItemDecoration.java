package com.taobao.trip.commonbusiness.guesslike.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cards of a staggered grid: the given space on each side of a card.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public StaggeredDividerItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.top = mSpace;
        outRect.bottom = mSpace;
    }
}
