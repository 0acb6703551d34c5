// Replacement for vlayout's layout manager: a vertical linear layout manager whose scrolling can be vetoed by a
// LayoutManagerCanScrollListener and which reports item views attached and detached to a ViewLifeCycleListener.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.extend.LayoutManagerCanScrollListener;
import com.alibaba.android.vlayout.extend.ViewLifeCycleListener;

public class VirtualLayoutManager extends LinearLayoutManager {

    private LayoutManagerCanScrollListener canScrollListener;
    private ViewLifeCycleListener viewLifeCycleListener;
    private RecyclerView observed;

    public VirtualLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void a(LayoutManagerCanScrollListener listener) {
        this.canScrollListener = listener;
    }

    public void a(ViewLifeCycleListener listener) {
        this.viewLifeCycleListener = listener;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && (canScrollListener == null || canScrollListener.a());
    }

    @Override
    public boolean canScrollHorizontally() {
        return super.canScrollHorizontally() && (canScrollListener == null || canScrollListener.b());
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (observed == view) {
            return;
        }
        observed = view;
        // Appearing and appeared fire together the moment a child attaches, and disappearing and
        // disappeared the moment it detaches; vlayout reports these stages separately, as the
        // visible share of an item view changes while scrolling.
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                if (viewLifeCycleListener != null) {
                    viewLifeCycleListener.a(child);
                    viewLifeCycleListener.c(child);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (viewLifeCycleListener != null) {
                    viewLifeCycleListener.b(child);
                    viewLifeCycleListener.d(child);
                }
            }
        });
    }
}
