package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView a ZenvelixRecyclerAdapter is shown in; header and footer holders read its
 * layout manager.
 */
public class ZenvelixIRefreshRecyclerView extends RecyclerView {

    public ZenvelixIRefreshRecyclerView(Context context) {
        super(context);
    }

    public ZenvelixIRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
